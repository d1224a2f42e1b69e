package cn.brarafen.ishow.bean;

public class SeatPeople{

    /**
     * Zero means no seat assigned. Any positive value is the table number.
     */
    public int deskNum;         // 0为未安排座位   1.2.3.4.等塞为几号桌
    public String name;        // 姓名
}
