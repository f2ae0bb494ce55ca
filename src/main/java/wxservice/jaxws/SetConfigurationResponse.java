/*
 * Empty JAXB root element returned by setConfiguration; the response carries no data, so the
 * element has no children.
 */
package wxservice.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "setConfigurationResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "setConfigurationResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
public class SetConfigurationResponse {

}
