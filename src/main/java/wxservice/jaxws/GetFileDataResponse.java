/*
 * JAXB wrapper for the getFileData response: the lines of a file travel as repeated fileData
 * elements inside a getFileDataResponse root in the service's namespace.
 */
package wxservice.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper carrying the list of fileData strings.
 */
@XmlRootElement(name = "getFileDataResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "getFileDataResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
public class GetFileDataResponse {

    /**
     * The empty namespace leaves each fileData child unqualified, unlike the root; with FIELD
     * access JAXB reads this field directly.
     */
    @XmlElement(name = "fileData", namespace = "")
    private List<String> fileData;

    /**
     * @return the fileData
     */
    public List<String> getFileData() {
        return fileData;
    }

    /**
     * @param fileData the fileData to set
     */
    public void setFileData(List<String> fileData) {
        this.fileData = fileData;
    }

}
