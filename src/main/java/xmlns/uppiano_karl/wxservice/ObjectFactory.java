package xmlns.uppiano_karl.wxservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

import wxservice.WebConfigData;
import wxservice.WebSensorData;
import wxservice.jaxws.GetConfiguration;
import wxservice.jaxws.GetConfigurationResponse;
import wxservice.jaxws.GetFileData;
import wxservice.jaxws.GetFileDataResponse;
import wxservice.jaxws.GetFileNames;
import wxservice.jaxws.GetFileNamesResponse;
import wxservice.jaxws.GetSensorData;
import wxservice.jaxws.GetSensorDataResponse;
import wxservice.jaxws.ServiceExceptionBean;
import wxservice.jaxws.SetConfiguration;
import wxservice.jaxws.SetConfigurationResponse;

/**
 * JAXB reads this registry to learn which classes and global elements the package binds. The
 * XmlSeeAlso on WxService pulls it into the context.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Every name here uses the service namespace. Each local name must equal the name in its
     * matching XmlElementDecl. For operation messages it must also equal the wrapper local name
     * declared in WxService, or unmarshalling will not pair the element with its class.
     */
    private final static QName _ServiceException_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "ServiceException");
    private final static QName _GetConfiguration_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "getConfiguration");
    private final static QName _GetConfigurationResponse_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "getConfigurationResponse");
    private final static QName _GetFileData_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "getFileData");
    private final static QName _GetFileDataResponse_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "getFileDataResponse");
    private final static QName _GetFileNames_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "getFileNames");
    private final static QName _GetFileNamesResponse_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "getFileNamesResponse");
    private final static QName _GetSensorData_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "getSensorData");
    private final static QName _GetSensorDataResponse_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "getSensorDataResponse");
    private final static QName _SetConfiguration_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "setConfiguration");
    private final static QName _SetConfigurationResponse_QNAME = new QName("urn:xmlns:sample-vendor:wxservice", "setConfigurationResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: xmlns.uppiano_karl.wxservice
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ServiceExceptionBean }
     * 
     */
    public ServiceExceptionBean createServiceException() {
        // The no-argument factories return bare values that carry no element name. To marshal one
        // as a document root, wrap it with the overload of the same name that takes a value.
        return new ServiceExceptionBean();
    }

    /**
     * Create an instance of {@link GetConfiguration }
     * 
     */
    public GetConfiguration createGetConfiguration() {
        // getConfiguration takes no parameters, but the wrapped style still sends a request
        // element, so a wrapper class and factory are needed.
        return new GetConfiguration();
    }

    /**
     * Create an instance of {@link GetConfigurationResponse }
     * 
     */
    public GetConfigurationResponse createGetConfigurationResponse() {
        return new GetConfigurationResponse();
    }

    /**
     * Create an instance of {@link GetFileData }
     * 
     */
    public GetFileData createGetFileData() {
        return new GetFileData();
    }

    /**
     * Create an instance of {@link GetFileDataResponse }
     * 
     */
    public GetFileDataResponse createGetFileDataResponse() {
        return new GetFileDataResponse();
    }

    /**
     * Create an instance of {@link GetFileNames }
     * 
     */
    public GetFileNames createGetFileNames() {
        return new GetFileNames();
    }

    /**
     * Create an instance of {@link GetFileNamesResponse }
     * 
     */
    public GetFileNamesResponse createGetFileNamesResponse() {
        return new GetFileNamesResponse();
    }

    /**
     * Create an instance of {@link GetSensorData }
     * 
     */
    public GetSensorData createGetSensorData() {
        return new GetSensorData();
    }

    /**
     * Create an instance of {@link GetSensorDataResponse }
     * 
     */
    public GetSensorDataResponse createGetSensorDataResponse() {
        return new GetSensorDataResponse();
    }

    /**
     * Create an instance of {@link SetConfiguration }
     * 
     */
    public SetConfiguration createSetConfiguration() {
        return new SetConfiguration();
    }

    /**
     * Create an instance of {@link SetConfigurationResponse }
     * 
     */
    public SetConfigurationResponse createSetConfigurationResponse() {
        // setConfiguration returns nothing, yet a response wrapper is still declared, so the call
        // stays request-response rather than one-way.
        return new SetConfigurationResponse();
    }

    /**
     * Create an instance of {@link WebConfigData }
     * 
     */
    public WebConfigData createWebConfigData() {
        // WebConfigData and WebSensorData have no element declaration here. They appear only as
        // content nested inside the request and response wrappers, never as a root element.
        return new WebConfigData();
    }

    /**
     * Create an instance of {@link WebSensorData }
     * 
     */
    public WebSensorData createWebSensorData() {
        return new WebSensorData();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ServiceExceptionBean }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "ServiceException")
    public JAXBElement<ServiceExceptionBean> createServiceException(ServiceExceptionBean value) {
        // A null scope makes this a global element declaration rather than one local to an
        // enclosing type. ServiceException is the element carried as fault detail by every
        // operation in WxService.
        return new JAXBElement<ServiceExceptionBean>(_ServiceException_QNAME, ServiceExceptionBean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetConfiguration }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "getConfiguration")
    public JAXBElement<GetConfiguration> createGetConfiguration(GetConfiguration value) {
        return new JAXBElement<GetConfiguration>(_GetConfiguration_QNAME, GetConfiguration.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetConfigurationResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "getConfigurationResponse")
    public JAXBElement<GetConfigurationResponse> createGetConfigurationResponse(GetConfigurationResponse value) {
        return new JAXBElement<GetConfigurationResponse>(_GetConfigurationResponse_QNAME, GetConfigurationResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetFileData }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "getFileData")
    public JAXBElement<GetFileData> createGetFileData(GetFileData value) {
        return new JAXBElement<GetFileData>(_GetFileData_QNAME, GetFileData.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetFileDataResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "getFileDataResponse")
    public JAXBElement<GetFileDataResponse> createGetFileDataResponse(GetFileDataResponse value) {
        return new JAXBElement<GetFileDataResponse>(_GetFileDataResponse_QNAME, GetFileDataResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetFileNames }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "getFileNames")
    public JAXBElement<GetFileNames> createGetFileNames(GetFileNames value) {
        return new JAXBElement<GetFileNames>(_GetFileNames_QNAME, GetFileNames.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetFileNamesResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "getFileNamesResponse")
    public JAXBElement<GetFileNamesResponse> createGetFileNamesResponse(GetFileNamesResponse value) {
        return new JAXBElement<GetFileNamesResponse>(_GetFileNamesResponse_QNAME, GetFileNamesResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetSensorData }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "getSensorData")
    public JAXBElement<GetSensorData> createGetSensorData(GetSensorData value) {
        return new JAXBElement<GetSensorData>(_GetSensorData_QNAME, GetSensorData.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetSensorDataResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "getSensorDataResponse")
    public JAXBElement<GetSensorDataResponse> createGetSensorDataResponse(GetSensorDataResponse value) {
        return new JAXBElement<GetSensorDataResponse>(_GetSensorDataResponse_QNAME, GetSensorDataResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetConfiguration }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "setConfiguration")
    public JAXBElement<SetConfiguration> createSetConfiguration(SetConfiguration value) {
        return new JAXBElement<SetConfiguration>(_SetConfiguration_QNAME, SetConfiguration.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetConfigurationResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:xmlns:sample-vendor:wxservice", name = "setConfigurationResponse")
    public JAXBElement<SetConfigurationResponse> createSetConfigurationResponse(SetConfigurationResponse value) {
        return new JAXBElement<SetConfigurationResponse>(_SetConfigurationResponse_QNAME, SetConfigurationResponse.class, null, value);
    }

}
