package com.pelvobex.southeastasia.sdk.extra;

/**
 * The logged-in user as the game sees it, built by PelvoBexData from the saved UserEntity.
 */
public class PelvoBexUserInfo {

	private String userId;
	private String userToken;
	private String nickName;
	private String avatarUrl;
	/**
	 * nickName, avatarUrl, loginType and type have no getters here; they are only stored.
	 */
	private String loginType;
	private int type;

	public PelvoBexUserInfo(String userId, String userToken, String nickName, String avatarUrl,
			String loginType, int type) {
		this.userId = userId;
		this.userToken = userToken;
		this.nickName = nickName;
		this.avatarUrl = avatarUrl;
		this.loginType = loginType;
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}
}
