/*
 * A serializable, mutable record for one story entry plus its display and upload state, with
 * public fields and a toString for logging. A story can nest its comments in says and further
 * Story items in storys. Each new instance gets a fresh random union_key, while the upload fields
 * start at their zero or false defaults.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * @Description: 故事Bean
 *
 */
public class Story implements Serializable {

	/**
	 * story_id and id are separate fields; nothing here copies one into the other.
	 */
	public int story_id;

	public String cover_url;

	public String name; // 婚礼名

	public String nick_name;

	public String user_name;

	public String head_img_url;

	public String time;

	public int type; // -1为上传过程中, 0为第一次发故事, 1:第二次发故事

	public int id; // 故事ID

	public int uid;

	public int is_public;// 是否公开，1公开 0不公开

	public int praise_number;// 点赞数

	public int is_praise;// 是否点赞,1已赞 0未赞

	public int show_type;// 是否公告 , 0 非公告 1 公告

	public int is_fav;// 是否收藏 , 1已收藏 0 未收藏

	public int comment_number;// 评论数

	public String describes;

	/**
	 * Coordinates are kept as text, so no numeric range is enforced here.
	 */
	public String longitude;// 经度

	public String latitude;// 纬度

	public String start_time;

	public String create_time;

	public boolean isShowDate = false;

	/**
	 * Both lists start as null, so callers must create them before adding items.
	 */
	public ArrayList<StorySay> says;

	public ArrayList<Story> storys;

	public String link_url;

	public String code;

	public boolean isUploadImage = false;
	// 用于上传图片
	public int parentId = 0; // 用于上传图片时存储id
	public int status = 0;// 0为上传图片失败中, 1为上传成功, -1为失败
	public boolean isUpload = false;
	// 网站
	public int webId = 0;
	public String webUrl = "";

	// 是否为一次多张图片的数据
	public String union_key = UUID.randomUUID().toString();
	/**
	 * Defaults to an empty string rather than null, the same as webUrl.
	 */
	public String others = "";
	public int linkType = 0;// 0为普通链接, 1为招聘, 2为婚品摄像, 3 旅游蜜月, 444为优秀作品库,
							// 300优惠券,200为官网 ，100为直播，-1为婚礼故事

	public Story() {
	}

	/**
	 * Leaves out user_name, code, status and linkType. It prints says and storys through their own
	 * toString, so nested Story items print recursively, while StorySay elements print in the
	 * default Object form.
	 */
	@Override
	public String toString() {
		return "Story [story_id=" + story_id + ", cover_url=" + cover_url
				+ ", name=" + name + ", nick_name=" + nick_name
				+ ", head_img_url=" + head_img_url + ", time=" + time
				+ ", type=" + type + ", id=" + id + ", uid=" + uid
				+ ", is_public=" + is_public + ", praise_number="
				+ praise_number + ", is_praise=" + is_praise + ", show_type="
				+ show_type + ", is_fav=" + is_fav + ", comment_number="
				+ comment_number + ", describes=" + describes + ", longitude="
				+ longitude + ", latitude=" + latitude + ", start_time="
				+ start_time + ", create_time=" + create_time
				+ ", isShowDate=" + isShowDate + ", says=" + says
				+ ", storys=" + storys + ", link_url=" + link_url
				+ ", isUploadImage=" + isUploadImage + ", parentId=" + parentId
				+ ", isUpload=" + isUpload + ", webId=" + webId + ", webUrl="
				+ webUrl + ", others=" + others + ", union_key=" + union_key
				+ "]";
	}

}
