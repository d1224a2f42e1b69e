package cn.brarafen.ishow.bean;

import java.io.Serializable;

public class Seat implements Serializable {

    public int id;			//桌子编号
    /**
     * member and person_number are Strings, so callers must parse them before counting.
     */
    public String member;		//人数
    public int type;  		// 0 未满  1已满
    public String searchName;  //匹配的名字
    
    public String person_number;         //添加的人人数
    public String desk_number;         // 序号
    public int wedding_id;

}
