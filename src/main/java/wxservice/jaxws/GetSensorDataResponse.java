/*
 * JAXB wrapper for the getSensorDataResponse element, carrying the list of WebSensorData results;
 * JAXB binds the field directly and ignores the accessors.
 */
package wxservice.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import wxservice.WebSensorData;

@XmlRootElement(name = "getSensorDataResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "getSensorDataResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
public class GetSensorDataResponse {

    /**
     * Each entry is written as a repeated unqualified sensorData child; the setter stores the
     * caller's list reference as given.
     */
    @XmlElement(name = "sensorData", namespace = "")
    private List<WebSensorData> sensorData;

    /**
     * @return the sensorData
     */
    public List<WebSensorData> getSensorData() {
        return sensorData;
    }

    /**
     * @param sensorData the sensorData to set
     */
    public void setSensorData(List<WebSensorData> sensorData) {
        this.sensorData = sensorData;
    }

}
