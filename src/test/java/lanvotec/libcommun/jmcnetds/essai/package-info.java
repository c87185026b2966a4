/**
 * Puts the essai XML elements in the qualified namespace urn:essai.
 */
@XmlSchema(namespace = "urn:essai", elementFormDefault = XmlNsForm.QUALIFIED)
package lanvotec.libcommun.jmcnetds.essai;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
