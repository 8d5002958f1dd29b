/*
 * Reads and writes the signed-in user as one JSON string, plus a boolean warning flag, in
 * SharedPreferences. readShareMember and saveShareMember round-trip UserDTO through Gson. Saving
 * merges in the stored auto-login choice, so a fresh server copy of the user does not turn
 * auto-login off.
 */
package com.example.oxbixthermometer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.oxbixthermometer.dto.UserDTO;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The signed-in user (as Gson JSON) and the temperature warning flag, in a preferences file of
 * their own: ShardPreUtils.writeAmarm clears the whole "oxbix_skin" file.
 */
public class SharePreferenceUser {
	private static final String FILE_NAME = "oxbix_user";
	private static final String KEY_MEMBER = "member";
	private static final String KEY_WARN = "warn";
	/** UserDTO's field for the auto-login choice. */
	private static final String KEY_AUTO = "auto";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The stored user, or null when none is stored.
	 */
	public static UserDTO readShareMember(Context context) {
		String json = getSp(context).getString(KEY_MEMBER, null);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, UserDTO.class);
	}

	/**
	 * Stores the user. One without an auto-login choice, as the server sends it, keeps the stored
	 * user's choice.
	 */
	public static void saveShareMember(Context context, UserDTO dto) {
		JsonObject json = new Gson().toJsonTree(dto).getAsJsonObject();
		String stored = getSp(context).getString(KEY_MEMBER, null);
		// Gson omits null fields, so a user whose auto was never set has no "auto" key. A stored
		// "auto":true is then carried over, and WelcomeActivity still logs in automatically; a
		// user with auto set to false keeps false.
		if (!json.has(KEY_AUTO) && stored != null) {
			JsonElement auto = JsonParser.parseString(stored).getAsJsonObject().get(KEY_AUTO);
			if (auto != null) {
				json.add(KEY_AUTO, auto);
			}
		}
		// commit writes synchronously before it returns.
		getSp(context).edit().putString(KEY_MEMBER, json.toString()).commit();
	}

	/**
	 * Forgets the user and the warning flag.
	 */
	public static void clearAll(Context context) {
		// clear empties the whole file, the auto-login choice included, so a later save of a
		// server user has no choice to keep.
		getSp(context).edit().clear().commit();
	}

	/**
	 * Whether the temperature warning is on; off until saveSharWarn turns it on.
	 */
	public static boolean getShareWarn(Context context) {
		return getSp(context).getBoolean(KEY_WARN, false);
	}

	public static void saveSharWarn(Context context, boolean warn) {
		getSp(context).edit().putBoolean(KEY_WARN, warn).commit();
	}
}
