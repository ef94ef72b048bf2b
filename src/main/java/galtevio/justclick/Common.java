/*
 * Holds a static notificationAction that MainActivity.onCreate reads, and posts a push token with
 * a device id to the web service.
 */
package galtevio.justclick;

public class Common {
	
	public static String notificationAction = "";
	public static String servicesUrl = "http://203.0.113.10:5678/jcservices.asmx";
	
	public static boolean RegisterToken(String tokenKey, String deviceId) {
		try {
			String url = servicesUrl + "/SaveAndroidToken";
			RestClient client = new RestClient(url);
			client.AddParam("tokenKey", tokenKey);
			client.AddParam("deviceId", deviceId);
			client.Execute(RestClient.RequestMethod.POST);
			// Any response text containing true counts as success; exceptions fall through to
			// false.
			if(client.getResponse().contains("true"))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
