package lanvotec.libcommun.jmcnetds;

import java.io.Serializable;

/**
 * Envelope returned by a data service: a result code block plus the business data object.
 */
public class LanvoTecDS_Response implements Serializable {
	
	/**
	 * SerialVersionUID pour la serialisation.
	 */
	private static final long serialVersionUID = 5693442840371834787L;		

	/**
	 * Attribut data
	 */
	private Object data;

	/**
	 * Attribut resultat
	 */
	private LanvoTecDS_Result resultat;

	/**
	 * Constructeur par defaut
	 */
	public LanvoTecDS_Response() {
		super();	
	}

	/**
	 * Constructeur utilisant tous les attributs	 */	
	public LanvoTecDS_Response(LanvoTecDS_Result resultat, Object data)
	{
		super();
		this.data = data;
		this.resultat = resultat;
	}

	/**
	 * Constructeur utilisant tous les attributs	 */	
	public LanvoTecDS_Response(int codeRetour, String cleMessage, String[] parametres, Object data)
	{
		super();
		this.data = data;
		this.resultat = new LanvoTecDS_Result(codeRetour, cleMessage, parametres);
	}

	/**
	 * Constructeur par copie
	 */
	public LanvoTecDS_Response(LanvoTecDS_Response otherBean)
	{
		// Shallow copy: the result and data objects are shared with otherBean, not duplicated;
		// otherBean must not be null.
		this(otherBean.getResultat(), otherBean.getData());
	}

	/**
	 * Copie des donnees de otherBean vers this
	 */
	public void copy(LanvoTecDS_Response otherBean) 
	{		
		// A null source leaves this object unchanged.
		if (otherBean != null)
		{
			setData(otherBean.getData());
			setResultat(otherBean.getResultat());
		}
	}	

	/**
	 * Getter pour l'attribut data : objet metier contenu dans la réponse
	 */
	public Object getData() {
		return data;
	}
	/**
	 * Setter pour l'attribut data : objet metier contenu dans la réponse
	 */
	public void setData(Object data) {
		this.data = data;
	}
	/**
	 * Getter pour l'attribut resultat
	 */
	public LanvoTecDS_Result getResultat() {
		return resultat;
	}
	/**
	 * Setter pour l'attribut resultat	 */
	public void setResultat(LanvoTecDS_Result resultat) {
		this.resultat = resultat;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() 
	{
		StringBuffer s = new StringBuffer("[LanvoTecDS_Response ");
		if (resultat == null) 
		{
			s.append("resultat=null, ");
		} 
		else 
		{
			// The parameters array is printed by reference, not by its contents.
			s.append("resultat=[codeRetour=").append(resultat.getCodeRetour()).append(", cleMessage=").append(resultat.getCleMessage()).append(", parametres=").append(resultat.getParametres()).append("], ");	 					
		}
		if (data == null) 
		{
			s.append("data=null]");
		} 
		else 
		{
			s.append("data=").append(data.toString()).append("]");
		}
		return s.toString();
	}

}
