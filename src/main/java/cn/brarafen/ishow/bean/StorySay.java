/*
 * A serializable record of one story comment or reply, holding sender and recipient ids, names and
 * images in public fields, with no methods.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

/**
 * @Description: 故事评论
 *
 */
public class StorySay implements Serializable {
	public int id;
	public int item_id;
	public String comment;
	public String create_time;
	public String nick_name;
	public int type; // 0为评论 1为回复

	public int uid;
	public int to_uid;
	public String from_head_img;
	public String from_name;
	public String to_name;

	public String avatra;
	public String cover_url;
	public String describes;
}
