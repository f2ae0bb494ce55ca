/*
 * Empty JAXB root element for the getConfiguration request; the operation takes no parameters, so
 * the marshalled element has no children.
 */
package wxservice.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getConfiguration", namespace = "urn:xmlns:sample-vendor:wxservice")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "getConfiguration", namespace = "urn:xmlns:sample-vendor:wxservice")
public class GetConfiguration {

}
