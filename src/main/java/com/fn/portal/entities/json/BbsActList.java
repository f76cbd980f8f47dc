package com.fn.portal.entities.json;

import java.io.Serializable;
import java.util.List;

/**
 * 活动 (focus and list); content's class is named String, so text fields here are java.lang.String.
 */
public class BbsActList extends JsonBase {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public static class String {
		private List<FocusEntity> focus;
		private List<CityEntity> city;
		private List<ActivityContentEntity> activityContent;

		public List<FocusEntity> getFocus() {
			return focus;
		}

		public void setFocus(List<FocusEntity> focus) {
			this.focus = focus;
		}

		public List<CityEntity> getCity() {
			return city;
		}

		public void setCity(List<CityEntity> city) {
			this.city = city;
		}

		public List<ActivityContentEntity> getActivityContent() {
			return activityContent;
		}

		public void setActivityContent(List<ActivityContentEntity> activityContent) {
			this.activityContent = activityContent;
		}

		public static class FocusEntity {
			private java.lang.String pic;
			private java.lang.String title;
			private int skipType;
			private java.lang.String skipUrl;

			public java.lang.String getPic() {
				return pic;
			}

			public void setPic(java.lang.String pic) {
				this.pic = pic;
			}

			public java.lang.String getTitle() {
				return title;
			}

			public void setTitle(java.lang.String title) {
				this.title = title;
			}

			public int getSkipType() {
				return skipType;
			}

			public void setSkipType(int skipType) {
				this.skipType = skipType;
			}

			public java.lang.String getSkipUrl() {
				return skipUrl;
			}

			public void setSkipUrl(java.lang.String skipUrl) {
				this.skipUrl = skipUrl;
			}
		}

		public static class CityEntity implements Serializable {
			private static final long serialVersionUID = 1L;

			private java.lang.String cityId;
			private java.lang.String cityName;

			public java.lang.String getCityId() {
				return cityId;
			}

			public void setCityId(java.lang.String cityId) {
				this.cityId = cityId;
			}

			public java.lang.String getCityName() {
				return cityName;
			}

			public void setCityName(java.lang.String cityName) {
				this.cityName = cityName;
			}
		}

		public static class ActivityContentEntity {
			private java.lang.String activityId;
			private java.lang.String classes;
			private java.lang.String title;
			private java.lang.String pic;
			private java.lang.String startTime;
			private java.lang.String endTime;
			private java.lang.String city;
			private java.lang.String fee;
			private java.lang.String organizer;
			private java.lang.String surplusDay;
			private java.lang.String surplusHour;
			private java.lang.String surplusMin;
			private java.lang.String bigV;
			private java.lang.String interests;

			public java.lang.String getActivityId() {
				return activityId;
			}

			public void setActivityId(java.lang.String activityId) {
				this.activityId = activityId;
			}

			public java.lang.String getClasses() {
				return classes;
			}

			public void setClasses(java.lang.String classes) {
				this.classes = classes;
			}

			public java.lang.String getTitle() {
				return title;
			}

			public void setTitle(java.lang.String title) {
				this.title = title;
			}

			public java.lang.String getPic() {
				return pic;
			}

			public void setPic(java.lang.String pic) {
				this.pic = pic;
			}

			public java.lang.String getStartTime() {
				return startTime;
			}

			public void setStartTime(java.lang.String startTime) {
				this.startTime = startTime;
			}

			public java.lang.String getEndTime() {
				return endTime;
			}

			public void setEndTime(java.lang.String endTime) {
				this.endTime = endTime;
			}

			public java.lang.String getCity() {
				return city;
			}

			public void setCity(java.lang.String city) {
				this.city = city;
			}

			public java.lang.String getFee() {
				return fee;
			}

			public void setFee(java.lang.String fee) {
				this.fee = fee;
			}

			public java.lang.String getOrganizer() {
				return organizer;
			}

			public void setOrganizer(java.lang.String organizer) {
				this.organizer = organizer;
			}

			public java.lang.String getSurplusDay() {
				return surplusDay;
			}

			public void setSurplusDay(java.lang.String surplusDay) {
				this.surplusDay = surplusDay;
			}

			public java.lang.String getSurplusHour() {
				return surplusHour;
			}

			public void setSurplusHour(java.lang.String surplusHour) {
				this.surplusHour = surplusHour;
			}

			public java.lang.String getSurplusMin() {
				return surplusMin;
			}

			public void setSurplusMin(java.lang.String surplusMin) {
				this.surplusMin = surplusMin;
			}

			public java.lang.String getBigV() {
				return bigV;
			}

			public void setBigV(java.lang.String bigV) {
				this.bigV = bigV;
			}

			public java.lang.String getInterests() {
				return interests;
			}

			public void setInterests(java.lang.String interests) {
				this.interests = interests;
			}
		}
	}
}
