/*
 * Scheme and authority strings that subclasses join with a path to form content URIs.
 */
package cn.dratavik.icard.database.provider.contract;

public class UriContract {
	public UriContract() {
	}
	
	public static final String CONTENT = "content://";
	public static final String AUTHORITY = "cn.dratavik.icard.database.provider.icard";

}
