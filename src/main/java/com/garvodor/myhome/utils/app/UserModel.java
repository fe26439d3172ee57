/*
 * Stores the current User as JSON in shared preferences under the key "user" and reads it back.
 * getUser returns null when nothing, or an empty string, has been stored.
 */
package com.garvodor.myhome.utils.app;

import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

public class UserModel {
	
	public static User getUser() {
		String userString = SharedPreferencesUtil.getData("user", "");
		if (!StringUtils.isEmpty(userString)) {
			return JsonUtils.jsonToPojo(userString, User.class);
		}
		return null;
	}

	public static void setUser(User user) {
		SharedPreferencesUtil.putData("user", JsonUtils.objectToJson(user));
	}
}
