// Stand-in for the ksoap2 SOAP client library (org.ksoap2.SoapFault): a SOAP Fault received as a
// reply, thrown by HttpTransportSE.call and SoapSerializationEnvelope.getResponse.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
