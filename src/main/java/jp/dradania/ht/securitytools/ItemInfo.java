/*
 * Plain holder for one menu entry, with one string field for each menu value that Const names a
 * key for.
 */
package jp.dradania.ht.securitytools;

public class ItemInfo {
	
	/**
	 * argumentKey pairs with the "ArgumentsKey" key and argument with "Arguments", and the other
	 * fields follow their Const key names.
	 */
	private String argumentKey;
	private String mimeType;
	private String argument;
	private String btnTitle;
	private String reading;
	private String packageName;
	private String command;
	private String intent;
	private String authority;
	private String filename;
	
	/**
	 * Each accessor stores or returns the reference unchanged, with no validation, so any field
	 * may be null.
	 */
	public String getArgumentKey() {
		return argumentKey;
	}
	public void setArgumentKey(String argumentKey) {
		this.argumentKey = argumentKey;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public String getArgument() {
		return argument;
	}
	public void setArgument(String argument) {
		this.argument = argument;
	}
	public String getBtnTitle() {
		return btnTitle;
	}
	public void setBtnTitle(String btnTitle) {
		this.btnTitle = btnTitle;
	}
	public String getReading() {
		return reading;
	}
	public void setReading(String reading) {
		this.reading = reading;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public String getIntent() {
		return intent;
	}
	public void setIntent(String intent) {
		this.intent = intent;
	}
	public String getAuthority() {
		return authority;
	}
	public void setAuthority(String authority) {
		this.authority = authority;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
}
