/*
 * Patch name, size in bytes and server base URL, filled by UpgradeInfoCheck and read by
 * DownloadPatch.
 */
package info;

/** 检查到的补丁信息 */
public class Data {
	public String filename;
	public long filesize;
	public String url; // 升级服务器地址
}
