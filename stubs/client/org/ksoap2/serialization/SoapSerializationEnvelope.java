// Stand-in for the ksoap2 SOAP client library (org.ksoap2.serialization.SoapSerializationEnvelope):
// writes the outgoing SoapObject as the body and gives the reply's result.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the method element's namespace is the default one, so its children share it. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The reply's result (a SoapPrimitive), null when there was none; a received Fault throws. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}

	/** The method element in its namespace, with one child per property, in order. */
	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject o = (SoapObject) bodyOut;
		String tag = dotNet ? o.getName() : "n0:" + o.getName();
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(esc(o.getNamespace())).append("\">");
		for (int i = 0; i < o.getPropertyCount(); i++) {
			String n = o.getPropertyName(i);
			sb.append('<').append(n).append('>').append(esc(String.valueOf(o.getProperty(i)))).append("</").append(n).append('>');
		}
		sb.append("</").append(tag).append('>');
	}
}
