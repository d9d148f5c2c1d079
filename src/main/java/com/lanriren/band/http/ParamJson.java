/*
 * Static helpers turn server JSON strings into app beans: a user profile, goals, friend lists seen
 * from either side, an error message and a step ranking. Each parses with org.json and uses opt
 * getters, so absent fields become defaults. On a JSONException each prints or ignores it and
 * returns whatever was built so far. paramRank also reads the logged-in user from AppConfig and
 * today's total from DbData to place that user in the ranking.
 */
package com.lanriren.band.http;

import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.Friend;
import com.lanriren.band.bean.Goals;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.sqlite.DbData;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamJson {
	/**
	 * Returns null when the string is not a JSON object, because the UserInfo is created only
	 * after parsing succeeds; missing sub-objects leave their fields unset.
	 */
	public static UserInfo paramJsonUserInfo(String json){
		UserInfo userInfo = null;
		try {
			JSONObject jsonUser = new JSONObject(json);
			userInfo = new UserInfo();//创建对象
			userInfo.setUserid(jsonUser.optInt("id"));
			userInfo.setAvatar(jsonUser.optString("head-pic-url")==null?"":jsonUser.optString("head-pic-url"));
			JSONObject jsonWeixin = jsonUser.optJSONObject("weixin");
			if(jsonWeixin != null){
				userInfo.setOpenId(jsonWeixin.optString("open-id"));
			}
			JSONObject jsonPhone = jsonUser.optJSONObject("phone");
			if(jsonPhone != null){
				userInfo.setMobile(jsonPhone.optString("phone"));
			}
			JSONObject jsonEmail = jsonUser.optJSONObject("email");
			if(jsonEmail != null){
				userInfo.setEmail(jsonEmail.optString("email"));
			}
			JSONObject JsonInfo = jsonUser.optJSONObject("info");
			if(JsonInfo != null){
				userInfo.setBirthday(JsonInfo.optString("birthday"));
				userInfo.setGender(JsonInfo.optInt("sex"));
				// Weight and height are read as ints and stored as text, so a missing value
				// becomes "0".
				userInfo.setWeight(String.valueOf(JsonInfo.optInt("weight")));
				userInfo.setHeight(String.valueOf(JsonInfo.optInt("height")));
				// A JSON null nickname reads as the text "null" and is replaced by U plus the user
				// id, for example U42.
				userInfo.setNickname("null".equals(JsonInfo.optString("nickname"))?("U"+userInfo.getUserid()):JsonInfo.optString("nickname"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	public static Goals paramJsonGoals(String json){
		// The Goals object exists before parsing, so the result is never null; missing double
		// fields become NaN and a missing steps field becomes 0.
		Goals goal = new Goals();
		try {
			KLog.e("目标数据",""+json);
			JSONObject jsonObject = new JSONObject(json);
			goal.setWeight(jsonObject.optDouble("weight"));
			goal.setMile(jsonObject.optDouble("mile"));
			goal.setDeepSleep(jsonObject.optDouble("deep-sleep"));
			goal.setSleep(jsonObject.optDouble("sleep"));
			goal.setCalorie(jsonObject.optDouble("calorie"));
			goal.setSteps(jsonObject.optInt("steps"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goal;
	}


	/**
	 * getJSONObject throws when an entry lacks "from-user" or "info", which ends the loop but
	 * keeps the friends parsed before it.
	 */
	public static List<Friend> paramJsonFriend(String s){
		List<Friend> mListFriend = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(s);
			for (int i=0;i<jsonArray.length();i++){
				Friend f = new Friend();
				JSONObject jsonUser = jsonArray.getJSONObject(i).getJSONObject("from-user");
				f.setFid(jsonUser.optInt("id"));
				f.setFpic(jsonUser.optString("head-pic-url"));
				f.setFname(jsonUser.getJSONObject("info").optString("nickname"));
				mListFriend.add(f);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mListFriend;
	}

	/**
	 * Same as paramJsonFriend, but it reads the "to-user" side of each entry.
	 */
	public static List<Friend> paramJsontoFriend(String s){
		List<Friend> mListFriend = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(s);
			for (int i=0;i<jsonArray.length();i++){
				Friend f = new Friend();
				JSONObject jsonUser = jsonArray.getJSONObject(i).getJSONObject("to-user");
				f.setFid(jsonUser.optInt("id"));
				f.setFpic(jsonUser.optString("head-pic-url"));
				f.setFname(jsonUser.getJSONObject("info").optString("nickname"));
				mListFriend.add(f);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mListFriend;
	}

	/**
	 * Returns null when the text is not JSON or has no "message", since getString throws for a
	 * missing key and the exception is swallowed.
	 */
	public static String paramErrMessage(String json){
		String s = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			s = jsonObject.getString("message");
		} catch (JSONException e) {
		}
		return s;
	}

	public static List<Friend> paramRank(String s){
		List<Friend> mListFriends = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(s);
			for (int i=0;i<jsonArray.length();i++){
				Friend f = new Friend();
				JSONObject json = jsonArray.getJSONObject(i);
				JSONObject jsonUser = json.getJSONObject("users");
				f.setFid(jsonUser.optInt("id"));
				f.setFpic(jsonUser.optString("head-pic-url")==null?"":jsonUser.optString("head-pic-url"));
				JSONObject jsonInfo = jsonUser.getJSONObject("info");
				f.setFname(jsonInfo.optString("nickname")==null?"ID："+jsonUser.optInt("id"):jsonInfo.optString("nickname"));
				f.setFgender(jsonInfo.optInt("sex"));
				f.setFstep(json.optInt("today-steps"));
				mListFriends.add(f);

			}

			// The current user is built from AppConfig and today's step total
			// (DbData.getDayTotalData(0)) and inserted at index 0 before sorting.
			Friend f_w = new Friend();
			UserInfo userinfo = AppConfig.getUserInfo();
			f_w.setFid(userinfo.getUserid());
			f_w.setFpic(userinfo.getAvatar());
			f_w.setFname(userinfo.getNickname().equals("")?("U"+userinfo.getUserid()):userinfo.getNickname());
			f_w.setFstep(DbData.getDayTotalData(0).getCounts());
			mListFriends.add(0,f_w); //将自己添加在第一个
			// Orders ascending by today's steps; for example, 500 against 800 returns -1, so 500
			// comes first.
			Comparator comp = new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					int ret = 0; //返回值
					Friend p1 = (Friend)o1;
					Friend p2 = (Friend)o2;
					if (p1.getTodayStep()<p2.getTodayStep())
					{
						ret = -1;
					}
					else if(p1.getTodayStep()==p2.getTodayStep()) {

						ret = 0;

					}
					else if(p1.getTodayStep()>p2.getTodayStep()) {
						ret = 1;
					}

					return ret;
				}
			};

			// Collections.sort is stable, so the user placed at index 0 stays ahead of friends
			// with the same count.
			Collections.sort(mListFriends, comp);
		} catch (JSONException e) {
		}

		// If parsing failed inside the loop, the list holds only the friends parsed before the
		// failure, without the user and unsorted.
		return mListFriends;

	}
}
