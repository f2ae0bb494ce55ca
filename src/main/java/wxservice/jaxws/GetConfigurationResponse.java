/*
 * JAXB wrapper for the getConfigurationResponse element, holding the returned list of
 * WebConfigData entries. Field access means JAXB reads and writes the field directly and ignores
 * the accessors.
 */
package wxservice.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import wxservice.WebConfigData;

@XmlRootElement(name = "getConfigurationResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "getConfigurationResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
public class GetConfigurationResponse {

    /**
     * Each list item becomes a repeated config child in no namespace, unlike the wrapper itself; a
     * null list produces no config elements.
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
