package com.solretix.client.junit;

import com.solretix.client.CentinelRequest;
import com.solretix.client.CentinelResponse;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * This test may be used to test the Java API against the local
 * Centinel Dev Servers.
 */
public class TestCentinelRequest extends TestCase {

	/**
	 * Convenience method to run this test.
	 */
	public static void main(String args[]) {
		TestRunner.run (suite());
	}

	/**
	 * A test suite for the TestCentinelRequest api.
	 */
	public static Test suite() {
		return new TestSuite(TestCentinelRequest.class);
	}

	public TestCentinelRequest(String testName) {
		super(testName);
	}

	/**
	 * Verifies that a slow response produces a read timeout error.
	 */
	public void testTimeout() {

		CentinelRequest request = new CentinelRequest();
		request.add("Version", "1.5");

		request.add("MsgType", "cmpi_wait");
		
		// Asks the server to wait longer than the 2000 ms read timeout below, so the read must
		// time out.
		request.add("Wait", "8000");
		
		long start = System.currentTimeMillis();
		CentinelResponse response = request.sendHTTP("http://localhost/centineldev/maps/txns.asp", 500, 2000);
		long stop = System.currentTimeMillis();

		System.out.println("Response in " + (stop - start) + " ms.");
		
		System.out.println("ErrorNo: " + response.getValue("ErrorNo"));
		
		System.out.println("ErrorDesc: " + response.getValue("ErrorDesc"));
		
		System.out.println("Raw Response: " + response.getUnparsedResponse());
		
		// 7062 is the code MessageProcessor gives for a read timeout.
		assertEquals("ErrorNo is 7062", "7062", response.getValue("ErrorNo"));
	}
}
