package wxservice;

import javax.xml.ws.WebFault;

/**
 * Failure of the service; the web service's fault, carried as wxservice.jaxws.ServiceExceptionBean.
 */
@WebFault(name = "ServiceException", targetNamespace = "urn:xmlns:sample-vendor:wxservice", faultBean = "wxservice.jaxws.ServiceExceptionBean")
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
