/*
 * Pairs a user id with a head image URL, both kept in public fields.
 */
package cn.brarafen.ishow.bean;

/**
 * @Description: 用于存储点赞用户头像的uid
 *
 */
public class UserHead {
	public int uid;
	public String head_img_url;

}
