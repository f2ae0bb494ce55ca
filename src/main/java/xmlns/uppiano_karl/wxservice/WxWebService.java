package xmlns.uppiano_karl.wxservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WxWebService", targetNamespace = "urn:xmlns:sample-vendor:wxservice", wsdlLocation = "http://localhost:8080/wxservice?wsdl")
public class WxWebService
    extends Service
{

    private final static URL WXWEBSERVICE_WSDL_LOCATION;
    /**
     * A malformed WSDL location is recorded here rather than thrown, so loading the class never
     * fails. Only the constructors that rely on the built-in location raise it; those given a URL
     * still work.
     */
    private final static WebServiceException WXWEBSERVICE_EXCEPTION;
    private final static QName WXWEBSERVICE_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "WxWebService");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            // The WSDL of the service as the sample configuration publishes it, on this machine
            url = new URL("http://localhost:8080/wxservice?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        WXWEBSERVICE_WSDL_LOCATION = url;
        WXWEBSERVICE_EXCEPTION = e;
    }

    public WxWebService() {
        super(__getWsdlLocation(), WXWEBSERVICE_QNAME);
    }

    public WxWebService(WebServiceFeature... features) {
        super(__getWsdlLocation(), WXWEBSERVICE_QNAME, features);
    }

    public WxWebService(URL wsdlLocation) {
        super(wsdlLocation, WXWEBSERVICE_QNAME);
    }

    public WxWebService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WXWEBSERVICE_QNAME, features);
    }

    /**
     * The given service name replaces WXWEBSERVICE_QNAME and must name a service declared in the
     * WSDL at wsdlLocation.
     */
    public WxWebService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WxWebService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns WxService
     */
    @WebEndpoint(name = "WxServicePort")
    public WxService getWxServicePort() {
        // The port name must match a port of this service in the WSDL.
        return super.getPort(new QName("urn:xmlns:sample-vendor:wxservice", "WxServicePort"), WxService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns WxService
     */
    @WebEndpoint(name = "WxServicePort")
    public WxService getWxServicePort(WebServiceFeature... features) {
        return super.getPort(new QName("urn:xmlns:sample-vendor:wxservice", "WxServicePort"), WxService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (WXWEBSERVICE_EXCEPTION!= null) {
            // The same exception instance is thrown on every call, so its stack trace points at
            // class initialisation, not at the caller.
            throw WXWEBSERVICE_EXCEPTION;
        }
        return WXWEBSERVICE_WSDL_LOCATION;
    }

}
