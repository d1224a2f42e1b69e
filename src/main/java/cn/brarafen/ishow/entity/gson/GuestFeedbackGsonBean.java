package cn.brarafen.ishow.entity.gson;

import java.util.List;

import cn.brarafen.ishow.bean.GuestFeedbackItemBean;

/**
 * Stands in for the missing guest-feedback reply: data.list holds the guests' answers.
 */
public class GuestFeedbackGsonBean extends BaseGsonBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<GuestFeedbackItemBean> list;

		public List<GuestFeedbackItemBean> getList() {
			return list;
		}

		public void setList(List<GuestFeedbackItemBean> list) {
			this.list = list;
		}
	}
}
