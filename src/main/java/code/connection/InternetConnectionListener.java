/*
 * Callback contract whose one method signals that internet access is unavailable.
 */
package code.connection;

public interface InternetConnectionListener{
	public void onInternetUnavailable();
}
