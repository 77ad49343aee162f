/*
 * A voice-chat base class: each operation here fails by default. Room, mic, speaker, recording and
 * speech calls return -1, the success checks return false, and the level queries return 0. A
 * subclass overrides them and holds the app id, key and open id set here. Results flow back to
 * native code through the static native on* callbacks.
 */
package com.pelvotia.lib;

public class GameVoice extends ISDK
{
	/**
	 * These are mode values, and setMode does nothing in this base class. The fields are not
	 * final, so they can be reassigned.
	 */
	public static int GvmRealTime = 0;
	public static int GvmMessages = 1;
	public static int GvmTranslation	= 2;
	public static int GvmHIGHQUALITY	= 4;
	
	/**
	 * Role values of the kind taken by joinNationalRoom and reported back by onJoinRoom.
	 */
	public static int GvmAnchor = 1;
	public static int GvmAudience = 2;

	/**
	 * These are implemented in native code, and calling one before its library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void onJoinRoom(int code, String errorCode, int role);
	public static native void onQuitRoom(int code, String errorCode);
	public static native void onMemberVoice(int[] members, int state);
	public static native void onStatusUpdate(int statusCode, String roomName, int code);
	
	public static native void onUploadFile(int code, String errorCode, String fileID);
	public static native void onDownloadFile(int code, String errorCode, String filePath);
	public static native void onApplyMessageKey(int code);
	
	public static native void onSpeechToText(int code, String errorCode, String text);
	public static native void onStreamSpeechToText(int code, int errorCode, String text);
	
	public static native void onPlayRecordedFile(int code, String errorCode);
	
	/**
	 * Nothing in this class reads this flag; isDefault instead checks the class name.
	 */
	protected boolean mIsDefault;
	
	
	protected String mOpenID;
	
	
	protected String mAppId;
	public void setAppId(String appID)
	{
		mAppId = appID;
	}
	
	protected String mAppKey;
	public void setAppKey(String appKey)
	{
		mAppKey = appKey;
	}
	
	public void setOpenId(String openID)
	{
		mOpenID = openID;
	}
	
	@Override
	public boolean isDefault()
	{
		// True only for an exact GameVoice instance; any subclass reports false.
		return getClass().getName().equals("com.pelvotia.lib.GameVoice");
	}
	
	/**
	 * Both checks report failure for every code in this base.
	 */
	public boolean isCompleteSuccess(int statusCode)
	{
		return false;
	}
	
	public boolean isVoiceSuccess(int errorCode)
	{
		return false;
	}
	/**
	 * Here -1 is the fixed result of every room, mic, speaker, recording and speech method.
	 */
	public int joinTeamRoom(String roomName, int msTimeout)
	{
		return -1;
	}
	public int joinNationalRoom(String roomName, int role, int msTimeout)
	{
		return -1;
	}
	public int joinFMRoom(String roomName, int msTimeout)
	{
		return -1;
	}
	public int quitRoom(String roomName, int msTimeout)
	{
		return -1;
	}
	public int applyMessageKey(int msTimeout)
	{
		return -1;
	}

	public void setMode(int mode)
	{
		
	}
	/**
	 * The level queries return 0 here.
	 */
	public int getMicLevel(boolean fadeOut)
	{
		return 0;
	}
	public int getSpeakerLevel()
	{
		return 0;
	}

	public int setSpeakerVolume(int volume)
	{
		return -1;
	}
	
	public int testMic()
	{
		return -1;
	}
	public int openMic()
	{
		return -1;
	}
	public int closeMic()
	{
		return -1;
	}
	
	public int openSpeaker()
	{
		return -1;
	}
	public int closeSpeaker()
	{
		return -1;
	}
	
	public int setMaxMessageLength(int msTime)
	{
		return -1;
	}
	
	public int startRecording(String filePath)
	{
		return -1;
	}
	public int stopRecording()
	{
		return -1;
	}
	
	public int uploadRecordedFile(String voicePath, int timeout)
	{
		return -1;
	}
	
	public int downloadRecordedFile(String fileID, String voicePath, int timeout)
	{
		return -1;
	}
	
	public int playRecordedFile(String voicePath)
	{
		return -1;
	}
	public int stopPlayFile()
	{
		return -1;
	}
	
	public int speechToText(String fileID, int msTimeout, int language)
	{
		return -1;
	}
}
