/*
 * JAXB wrapper for the setConfiguration request, carrying the list of WebConfigData entries to
 * apply; the field is bound directly.
 */
package wxservice.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import wxservice.WebConfigData;

@XmlRootElement(name = "setConfiguration",
        namespace = "urn:xmlns:sample-vendor:wxservice"
)
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(
        name = "setConfiguration",
        namespace = "urn:xmlns:sample-vendor:wxservice"
)
public class SetConfiguration {

    /**
     * Marshalled as repeated unqualified config children, the same element name used by
     * getConfigurationResponse; the setter keeps the caller's list reference.
     */
    @XmlElement(name = "config", namespace = "")
    private List<WebConfigData> config;

    /**
     * @return the config
     */
    public List<WebConfigData> getConfig() {
        return config;
    }

    /**
     * @param config the config to set
     */
    public void setConfig(List<WebConfigData> config) {
        this.config = config;
    }

}
