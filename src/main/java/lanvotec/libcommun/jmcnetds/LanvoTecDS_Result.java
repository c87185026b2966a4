package lanvotec.libcommun.jmcnetds;

import java.io.Serializable;

/**
 * Return code, message key and message parameters of a service call; codes are the ERR_CODE values
 * of LanvoTecDS_Service.
 */
public class LanvoTecDS_Result implements Serializable {
		
	/**
	 * SerialVersionUID pour la serialisation.
	 */
	private static final long serialVersionUID = 7995472344779295334L;		

	/**
	 * Attribut codeRetour
	 */
	private int codeRetour;

	/**
	 * Attribut cleMessage
	 */
	private String cleMessage;

	/**
	 * Attribut parametres
	 */
	private String[] parametres;

	/**
	 * Constructeur par defaut
	 */
	public LanvoTecDS_Result() {
		super();	
	}

	/**
	 * Constructeur utilisant tous les attributs	 */	
	public LanvoTecDS_Result(int codeRetour, String cleMessage, String[] parametres) 
	{
		this.codeRetour = codeRetour;
		this.cleMessage = cleMessage;
		this.parametres = parametres;
	}	

	/**
	 * Constructeur par copie
	 */
	public LanvoTecDS_Result(LanvoTecDS_Result otherBean)
	{
		// The parameters array is shared, not copied, so later changes to it show in both objects.
		this(otherBean.getCodeRetour(), otherBean.getCleMessage(), otherBean.getParametres());	 
	}

	/**
	 * Copie des donnees de otherBean vers this
	 */
	public void copy(LanvoTecDS_Result otherBean) 
	{		
		// A null source leaves this object unchanged.
		if (otherBean != null)
		{
			setCodeRetour(otherBean.getCodeRetour());
			setCleMessage(otherBean.getCleMessage());
			setParametres(otherBean.getParametres());				
		}		
	}	

	/**
	 * Getter pour l'attribut codeRetour
	 */
	public int getCodeRetour() {
		return codeRetour;
	}
	/**
	 * Setter pour l'attribut codeRetour	 */
	public void setCodeRetour(int codeRetour) {
		this.codeRetour = codeRetour;
	}
	/**
	 * Getter pour l'attribut cleMessage
	 */
	public String getCleMessage() {
		return cleMessage;
	}
	/**
	 * Setter pour l'attribut cleMessage	 */
	public void setCleMessage(String cleMessage) {
		this.cleMessage = cleMessage;
	}
	/**
	 * Getter pour l'attribut parametres
	 */
	public String[] getParametres() {
		return parametres;
	}
	/**
	 * Setter pour l'attribut parametres	 */
	public void setParametres(String[] parametres) {
		this.parametres = parametres;
	}
}
