package com.fn.portal.entities.json;

import java.util.List;

/**
 * 我的活动
 */
public class MyActInfo extends JsonBase {
	private List<ContentEntity> content;

	public List<ContentEntity> getContent() {
		return content;
	}

	public void setContent(List<ContentEntity> content) {
		this.content = content;
	}

	public static class ContentEntity {
		private String activityId;
		private String classes;
		private String title;
		private String pic;
		private String startTime;
		private String endTime;
		private String city;
		private String fee;
		private String organizer;
		private String surplusDay;
		private String surplusHour;
		private String surplusMin;
		private String bigV;
		private String interests;

		public String getActivityId() {
			return activityId;
		}

		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}

		public String getClasses() {
			return classes;
		}

		public void setClasses(String classes) {
			this.classes = classes;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getFee() {
			return fee;
		}

		public void setFee(String fee) {
			this.fee = fee;
		}

		public String getOrganizer() {
			return organizer;
		}

		public void setOrganizer(String organizer) {
			this.organizer = organizer;
		}

		public String getSurplusDay() {
			return surplusDay;
		}

		public void setSurplusDay(String surplusDay) {
			this.surplusDay = surplusDay;
		}

		public String getSurplusHour() {
			return surplusHour;
		}

		public void setSurplusHour(String surplusHour) {
			this.surplusHour = surplusHour;
		}

		public String getSurplusMin() {
			return surplusMin;
		}

		public void setSurplusMin(String surplusMin) {
			this.surplusMin = surplusMin;
		}

		public String getBigV() {
			return bigV;
		}

		public void setBigV(String bigV) {
			this.bigV = bigV;
		}

		public String getInterests() {
			return interests;
		}

		public void setInterests(String interests) {
			this.interests = interests;
		}
	}
}
