/*
 * Holds the parsed reply for event registration: an exists code, the details of an earlier entry
 * and a list of provinces, each with its cities. The types nest as RegistInfo → ContentEntity →
 * three parts, and all are plain beans with a getter and setter per field, so they can be filled
 * by property name. Nothing here checks or converts values; callers read the code, the earlier
 * entry and the city lists directly.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 活动报名信息: earlier entry (existsData.code 1) and the province/city list.
 */
public class RegistInfo extends JsonBase {
	/**
	 * Null until filled; each nested part may also be null if its key is absent.
	 */
	private ContentEntity content;

	public ContentEntity getContent() {
		return content;
	}

	public void setContent(ContentEntity content) {
		this.content = content;
	}

	/**
	 * Groups the three parts of the reply; none of them depends on the others inside this class.
	 */
	public static class ContentEntity {
		private ExistsDataEntity existsData;
		private ExistsResultEntity existsResult;
		private List<CityDataEntity> cityData;

		public ExistsDataEntity getExistsData() {
			return existsData;
		}

		public void setExistsData(ExistsDataEntity existsData) {
			this.existsData = existsData;
		}

		public ExistsResultEntity getExistsResult() {
			return existsResult;
		}

		public void setExistsResult(ExistsResultEntity existsResult) {
			this.existsResult = existsResult;
		}

		public List<CityDataEntity> getCityData() {
			return cityData;
		}

		public void setCityData(List<CityDataEntity> cityData) {
			this.cityData = cityData;
		}

		/**
		 * Wraps a single int so the exists flag can sit under its own key; it defaults to 0 when
		 * the key is missing.
		 */
		public static class ExistsDataEntity {
			private int code;

			public int getCode() {
				return code;
			}

			public void setCode(int code) {
				this.code = code;
			}
		}

		/**
		 * Contact and place details of an earlier entry, all as strings; provinceid and cityid are
		 * stored beside the display names rather than looked up from cityData.
		 */
		public static class ExistsResultEntity {
			private String realname;
			private String mail;
			private String phone;
			private String qq;
			private String provinceName;
			private String cityName;
			private String address;
			/**
			 * Lower-case "id" here, unlike cityId in CityListEntity, so the two property names do
			 * not match even where the values do.
			 */
			private String provinceid;
			private String cityid;

			public String getRealname() {
				return realname;
			}

			public void setRealname(String realname) {
				this.realname = realname;
			}

			public String getMail() {
				return mail;
			}

			public void setMail(String mail) {
				this.mail = mail;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getQq() {
				return qq;
			}

			public void setQq(String qq) {
				this.qq = qq;
			}

			public String getProvinceName() {
				return provinceName;
			}

			public void setProvinceName(String provinceName) {
				this.provinceName = provinceName;
			}

			public String getCityName() {
				return cityName;
			}

			public void setCityName(String cityName) {
				this.cityName = cityName;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getProvinceid() {
				return provinceid;
			}

			public void setProvinceid(String provinceid) {
				this.provinceid = provinceid;
			}

			public String getCityid() {
				return cityid;
			}

			public void setCityid(String cityid) {
				this.cityid = cityid;
			}
		}

		/**
		 * One province: its id and name plus the cities under it.
		 */
		public static class CityDataEntity {
			private String id;
			private String name;
			private List<CityListEntity> cityList;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public List<CityListEntity> getCityList() {
				return cityList;
			}

			public void setCityList(List<CityListEntity> cityList) {
				this.cityList = cityList;
			}

			/**
			 * One city entry inside a province's cityList.
			 */
			public static class CityListEntity {
				private String cityId;
				private String cityName;

				public String getCityId() {
					return cityId;
				}

				public void setCityId(String cityId) {
					this.cityId = cityId;
				}

				public String getCityName() {
					return cityName;
				}

				public void setCityName(String cityName) {
					this.cityName = cityName;
				}
			}
		}
	}
}
