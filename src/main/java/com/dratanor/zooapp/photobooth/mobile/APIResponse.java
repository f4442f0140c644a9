package com.dratanor.zooapp.photobooth.mobile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A GET request to an API address; set URL, then executeHttpGet returns the answer's body.
 */
public class APIResponse {
	public String URL;

	public String executeHttpGet() throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(new HttpGet(URL));
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
