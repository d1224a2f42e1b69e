package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.MessageDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a MessageDataBean.
 */
public class MessageGsonBean extends BaseGsonBean {
	private MessageDataBean data;

	public MessageDataBean getData() {
		return data;
	}

	public void setData(MessageDataBean data) {
		this.data = data;
	}
}
