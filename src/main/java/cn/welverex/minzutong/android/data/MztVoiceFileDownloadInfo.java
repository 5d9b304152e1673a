/*
 * Voice-file download record; it adds nothing and is the type the voice download DAO updates from.
 */
package cn.welverex.minzutong.android.data;

public class MztVoiceFileDownloadInfo extends MztFileDownloadInfo {
}
