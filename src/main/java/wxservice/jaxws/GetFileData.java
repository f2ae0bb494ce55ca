/*
 * JAXB wrapper for the getFileData request, carrying one file name as its only parameter; the
 * field is bound directly rather than through the accessors.
 */
package wxservice.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getFileData", namespace = "urn:xmlns:sample-vendor:wxservice")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "getFileData", namespace = "urn:xmlns:sample-vendor:wxservice")
public class GetFileData {

    /**
     * Marshalled as an unqualified fileName child; when null the element is left out.
     */
    @XmlElement(name = "fileName", namespace = "")
    private String fileName;

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
