/**
 * Messages XML des services de l'exemple.
 */
@XmlSchema(namespace = "http://www.lanvotec/exemple", elementFormDefault = XmlNsForm.QUALIFIED)
package lanvotec.exemple.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
