/*
 * JAXB bean for the ServiceException fault element, carrying only its message text.
 */
package wxservice.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ServiceException", namespace = "urn:xmlns:sample-vendor:wxservice")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "ServiceException", namespace = "urn:xmlns:sample-vendor:wxservice")
public class ServiceExceptionBean {

    /**
     * Has no XmlElement annotation, so under field access it maps to a child element named message
     * by default.
     */
    private String message;

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

}
