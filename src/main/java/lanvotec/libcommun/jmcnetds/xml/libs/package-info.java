/**
 * Places every type of this package in one namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://www.lanvotec/libcommun/jmcnetds/xml/libs", elementFormDefault = XmlNsForm.QUALIFIED)
package lanvotec.libcommun.jmcnetds.xml.libs;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
