/*
 * Models one goods item that can also carry gift data for a wedding: listing fields such as name,
 * price string, links and counts, and gift fields such as gift name, float prices, split number
 * and status. Most fields are public and many also have getters and setters, so direct field
 * writes and setter calls change the same state. Identity rests on id alone: equals and hashCode
 * both use it, so hashed collections and List.contains treat entries with the same id as one. A
 * GoodComment is held alongside and printed by toString.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

public class Goods implements Serializable {

	/**
	 * Public and also reached through isSelected and setSelected; both paths touch this one field,
	 * which starts false.
	 */
	public boolean isSelected = false;

	/**
	 * Starts at 1 and has no accessor here; it is reached only as a public field.
	 */
	public int readyPayCount = 1;

	/**
	 * Defaults to -1 before any id is set; because equals compares only ids, two Goods that never
	 * got an id are equal, and hashCode returns -1 for both.
	 */
	public int id = -1;
	public String img_url;
	/**
	 * price is a String, while now_price, gift_price and total_price below are floats; nothing
	 * here converts between them.
	 */
	public String price;
	public String name;
	public String collection_count;
	public String time;

	public String detail;
	public String recommend_star;
	public String link_url;
	public String recommend;
	public String decription;
	public String source;

	public String source_id;

	public int is_start = 0;
	/**
	 * is_hot is a boolean while the neighbouring flag is_start is an int starting at 0.
	 */
	public boolean is_hot = false;


	public int is_collect;
	public int is_favor;
	public int gift_id;

	/**
	 * Starts as an empty string, so getCost_price returns "" rather than null until it is set.
	 */
	public String cost_price = "";


	public int goods_number = 0;
	public int sale_count = 0;
	public String subject_describe;
	public String subject_img;
	/**
	 * Private and separate from the public split_number below: a new Goods reports
	 * getSplitNumber() as 0 but getSplit_number() as 1, and setting one leaves the other
	 * unchanged.
	 */
	private int splitNumber = 0;

	public int getSplitNumber() {
		return splitNumber;
	}

	public void setSplitNumber(int splitNumber) {
		this.splitNumber = splitNumber;
	}

	/**
	 * Stored under the name comments but reached through getComment and setComment; it may stay
	 * null, which toString prints as "null".
	 */
	private GoodComment comments;

	public GoodComment getComment() {
		return comments;
	}

	public void setComment(GoodComment comments) {
		this.comments = comments;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCollection_count() {
		return collection_count;
	}

	public void setCollection_count(String collection_count) {
		this.collection_count = collection_count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getRecommend_star() {
		return recommend_star;
	}

	public void setRecommend_star(String recommend_star) {
		this.recommend_star = recommend_star;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getDecription() {
		return decription;
	}

	public void setDecription(String decription) {
		this.decription = decription;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}

	public int getIs_favor() {
		return is_favor;
	}

	public void setIs_favor(int is_favor) {
		this.is_favor = is_favor;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	/**
	 * Status is an int here, unlike the String status in GiftDetailBean.
	 */
	public int status;

	public int wedding_id;
	public int is_join_buy;
	public int create_uid;

	/**
	 * Float prices keep about seven significant digits, so a value such as 1234567.89 cannot keep
	 * its exact cents once stored.
	 */
	public float now_price;
	public int gift_number;
	public float gift_price;
	public float total_price;
	public String cover_url;

	public String gift_describe;
	public String gift_name;

	public int type;
	public int split_number = 1;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getWedding_id() {
		return wedding_id;
	}

	public void setWedding_id(int wedding_id) {
		this.wedding_id = wedding_id;
	}

	public int getIs_join_buy() {
		return is_join_buy;
	}

	public void setIs_join_buy(int is_join_buy) {
		this.is_join_buy = is_join_buy;
	}

	public int getCreate_uid() {
		return create_uid;
	}

	public void setCreate_uid(int create_uid) {
		this.create_uid = create_uid;
	}

	public float getNow_price() {
		return now_price;
	}

	public void setNow_price(float now_price) {
		this.now_price = now_price;
	}

	public int getGift_number() {
		return gift_number;
	}

	public void setGift_number(int gift_number) {
		this.gift_number = gift_number;
	}

	public float getGift_price() {
		return gift_price;
	}

	public void setGift_price(float gift_price) {
		this.gift_price = gift_price;
	}

	public float getTotal_price() {
		return total_price;
	}

	public void setTotal_price(float total_price) {
		this.total_price = total_price;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getGift_describe() {
		return gift_describe;
	}

	public void setGift_describe(String gift_describe) {
		this.gift_describe = gift_describe;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSplit_number() {
		return split_number;
	}

	public void setSplit_number(int split_number) {
		this.split_number = split_number;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	/**
	 * Declared after its accessors; it defaults to 0, while id defaults to -1.
	 */
	public int goods_id;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public int getIs_start() {
		return is_start;
	}

	public void setIs_start(int is_start) {
		this.is_start = is_start;
	}

	public boolean isIs_hot() {
		return is_hot;
	}

	public void setIs_hot(boolean is_hot) {
		this.is_hot = is_hot;
	}

	public String getCost_price() {
		return cost_price;
	}

	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public int getSale_count() {
		return sale_count;
	}

	public void setSale_count(int sale_count) {
		this.sale_count = sale_count;
	}

	public String getSubject_describe() {
		return subject_describe;
	}

	public void setSubject_describe(String subject_describe) {
		this.subject_describe = subject_describe;
	}

	public String getSubject_img() {
		return subject_img;
	}

	public void setSubject_img(String subject_img) {
		this.subject_img = subject_img;
	}

	/**
	 * Lists every field by name, including readyPayCount and both split counters, and appends
	 * comments through string concatenation, which calls its toString or prints "null".
	 */
	@Override
	public String toString() {
		return "Goods [isSelected=" + isSelected + ", readyPayCount=" + readyPayCount + ", id=" + id + ", img_url="
				+ img_url + ", price=" + price + ", name=" + name + ", collection_count=" + collection_count + ", time="
				+ time + ", detail=" + detail + ", recommend_star=" + recommend_star + ", link_url=" + link_url
				+ ", recommend=" + recommend + ", decription=" + decription + ", source=" + source + ", source_id="
				+ source_id + ", is_start=" + is_start + ", is_hot=" + is_hot + ", is_collect=" + is_collect
				+ ", is_favor=" + is_favor + ", gift_id=" + gift_id + ", cost_price=" + cost_price + ", goods_number="
				+ goods_number + ", sale_count=" + sale_count + ", subject_describe=" + subject_describe
				+ ", subject_img=" + subject_img + ", splitNumber=" + splitNumber + ", status=" + status
				+ ", wedding_id=" + wedding_id + ", is_join_buy=" + is_join_buy + ", create_uid=" + create_uid
				+ ", now_price=" + now_price + ", gift_number=" + gift_number + ", gift_price=" + gift_price
				+ ", total_price=" + total_price + ", cover_url=" + cover_url + ", gift_describe=" + gift_describe
				+ ", gift_name=" + gift_name + ", type=" + type + ", split_number=" + split_number + ", goods_id="
				+ goods_id + ", comments=" + comments + "]";
	}

	/**
	 * Two Goods are equal exactly when their ids match, whatever their other fields; for example,
	 * two items with id 7 but different names are equal, so a HashSet keeps only the first one
	 * added. The argument must be a non-null Goods, because it is cast and read with no type
	 * check.
	 */
	@Override
	public boolean equals(Object obj) {
		if (id == ((Goods) obj).id) {
			return true;
		}
		return false;
	};

	/** The id, so that hashed sets and maps agree with equals. */
	@Override
	public int hashCode() {
		return id;
	}

}
