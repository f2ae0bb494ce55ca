package wxservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One configuration entry as the web service hands it out and takes it in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webConfigData")
public class WebConfigData {

    private String key;
    private String value;

    public WebConfigData() {
    }

    public WebConfigData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
