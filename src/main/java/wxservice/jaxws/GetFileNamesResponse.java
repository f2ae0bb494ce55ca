/*
 * JAXB wrapper for the getFileNames response: the names of files travel as repeated fileName
 * elements inside a getFileNamesResponse root in the service's namespace.
 */
package wxservice.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper carrying the list of fileName strings.
 */
@XmlRootElement(name = "getFileNamesResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "getFileNamesResponse", namespace = "urn:xmlns:sample-vendor:wxservice")
public class GetFileNamesResponse {

    /**
     * The empty namespace leaves each fileName child unqualified, unlike the root; with FIELD
     * access JAXB reads this field directly.
     */
    @XmlElement(name = "fileName", namespace = "")
    private List<String> fileName;

    /**
     * @return the fileName
     */
    public List<String> getFileName() {
        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(List<String> fileName) {
        this.fileName = fileName;
    }

}
