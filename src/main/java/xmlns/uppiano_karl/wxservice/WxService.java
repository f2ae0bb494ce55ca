package xmlns.uppiano_karl.wxservice;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.FaultAction;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import wxservice.ServiceException;
import wxservice.WebConfigData;
import wxservice.WebSensorData;

/**
 * The target namespace must match the one used in ObjectFactory and in every wrapper annotation
 * below. Each operation sends its arguments inside a request wrapper and receives its result
 * inside a response wrapper. The Action values name each message and the
 * ServiceException fault, and must agree with what the endpoint expects. Parameters and
 * results use an empty namespace, so those child elements are unqualified inside the qualified
 * wrapper. A List parameter or result travels as a repeated element with the given name, one per
 * entry; for example getFileNames answers with one fileName element per name. The config name is
 * shared by the input of setConfiguration and the output of getConfiguration. The time parameter
 * is a primitive long, so it can never be sent as null.
 */
@WebService(name = "WxService", targetNamespace = "urn:xmlns:sample-vendor:wxservice")
@XmlSeeAlso({
    // Referencing ObjectFactory puts all wrapper and data classes into the JAXB context, so they
    // are bound even though this interface names some of them only as strings or as List type
    // arguments.
    ObjectFactory.class
})
public interface WxService {


    /**
     * 
     * @param time
     * @throws ServiceException
     * @return
     *     returns java.util.List<wxservice.WebSensorData>
     */
    @WebMethod
    @Action(input = "urn:xmlns:sample-vendor:wxservice:WxService:getSensorDataRequest", output = "urn:xmlns:sample-vendor:wxservice:WxService:getSensorDataResponse", fault = {
        @FaultAction(className = ServiceException.class, value = "urn:xmlns:sample-vendor:wxservice:WxService:getSensorData:Fault:ServiceException")
    })
    @ResponseWrapper(localName = "getSensorDataResponse", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.GetSensorDataResponse")
    @RequestWrapper(localName = "getSensorData", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.GetSensorData")
    @WebResult(name = "sensorData", targetNamespace = "")
    public List<WebSensorData> getSensorData(
        @WebParam(name = "time", targetNamespace = "")
        long time)
        throws ServiceException
    ;

    /**
     * 
     * @param fileName
     * @throws ServiceException
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @Action(input = "urn:xmlns:sample-vendor:wxservice:WxService:getFileDataRequest", output = "urn:xmlns:sample-vendor:wxservice:WxService:getFileDataResponse", fault = {
        @FaultAction(className = ServiceException.class, value = "urn:xmlns:sample-vendor:wxservice:WxService:getFileData:Fault:ServiceException")
    })
    @ResponseWrapper(localName = "getFileDataResponse", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.GetFileDataResponse")
    @RequestWrapper(localName = "getFileData", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.GetFileData")
    @WebResult(name = "fileData", targetNamespace = "")
    public List<String> getFileData(
        @WebParam(name = "fileName", targetNamespace = "")
        String fileName)
        throws ServiceException
    ;

    /**
     * 
     * @throws ServiceException
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @Action(input = "urn:xmlns:sample-vendor:wxservice:WxService:getFileNamesRequest", output = "urn:xmlns:sample-vendor:wxservice:WxService:getFileNamesResponse", fault = {
        @FaultAction(className = ServiceException.class, value = "urn:xmlns:sample-vendor:wxservice:WxService:getFileNames:Fault:ServiceException")
    })
    @ResponseWrapper(localName = "getFileNamesResponse", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.GetFileNamesResponse")
    @RequestWrapper(localName = "getFileNames", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.GetFileNames")
    @WebResult(name = "fileName", targetNamespace = "")
    public List<String> getFileNames()
        throws ServiceException
    ;

    /**
     * 
     * @param config
     * @throws ServiceException
     */
    @WebMethod
    @Action(input = "urn:xmlns:sample-vendor:wxservice:WxService:setConfigurationRequest", output = "urn:xmlns:sample-vendor:wxservice:WxService:setConfigurationResponse", fault = {
        @FaultAction(className = ServiceException.class, value = "urn:xmlns:sample-vendor:wxservice:WxService:setConfiguration:Fault:ServiceException")
    })
    @RequestWrapper(localName = "setConfiguration", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.SetConfiguration")
    @ResponseWrapper(localName = "setConfigurationResponse", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.SetConfigurationResponse")
    public void setConfiguration(
        @WebParam(name = "config", targetNamespace = "")
        List<WebConfigData> config)
        throws ServiceException
    ;

    /**
     * 
     * @throws ServiceException
     * @return
     *     returns java.util.List<wxservice.WebConfigData>
     */
    @WebMethod
    @Action(input = "urn:xmlns:sample-vendor:wxservice:WxService:getConfigurationRequest", output = "urn:xmlns:sample-vendor:wxservice:WxService:getConfigurationResponse", fault = {
        @FaultAction(className = ServiceException.class, value = "urn:xmlns:sample-vendor:wxservice:WxService:getConfiguration:Fault:ServiceException")
    })
    @ResponseWrapper(localName = "getConfigurationResponse", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.GetConfigurationResponse")
    @RequestWrapper(localName = "getConfiguration", targetNamespace = "urn:xmlns:sample-vendor:wxservice", className = "wxservice.jaxws.GetConfiguration")
    @WebResult(name = "config", targetNamespace = "")
    public List<WebConfigData> getConfiguration()
        throws ServiceException
    ;

}
