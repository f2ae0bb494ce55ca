/*
 * JAXB wrapper for the getSensorData request, carrying a single time value; JAXB binds the field
 * directly.
 */
package wxservice.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getSensorData", namespace = "urn:xmlns:sample-vendor:wxservice")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "getSensorData", namespace = "urn:xmlns:sample-vendor:wxservice")
public class GetSensorData {

    /**
     * Primitive long, so it is always marshalled and an absent time element leaves it at 0;
     * written as an unqualified time child.
     */
    @XmlElement(name = "time", namespace = "")
    private long time;

    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }

}
