package wxservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One reading as the web service hands it out: name, value and time in milliseconds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webSensorData")
public class WebSensorData {

    private String name;
    private double value;
    private long time;

    public WebSensorData() {
    }

    public WebSensorData(String name, double value, long time) {
        this.name = name;
        this.value = value;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
