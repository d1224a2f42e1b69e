/*
 * A serializable note entry, read and written directly through public fields, with no methods or
 * checks on the coded values.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

public class Note implements Serializable {

    public int id;
    public int wedding_id;
    public String time;//时间
    public String detail;//明细
    public int money;// 日记金额
    public int genre;// 0:花出去了，1：收到了
    public int type;  //0:婚纱摄影,1:主持人,2:酒店美食,3:婚车婚礼，4:婚礼用品，5:婚宴，6:金饰，7:旅游蜜月，8:彩礼嫁妆，9:其他
    

}
