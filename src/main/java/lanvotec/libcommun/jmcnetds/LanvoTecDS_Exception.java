package lanvotec.libcommun.jmcnetds;

import lanvotec.libcommun.exception.BaseException;

/**
 * The <code>LanvoTecDS_Exception</code> is the exception of the dataservices
 */
public class LanvoTecDS_Exception extends BaseException 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a <code>LanvoTecDS_Exception</code> with no
	 * detail message.
	 */
	public LanvoTecDS_Exception() {
		super();
	}

	/**
	 * Constructs a <code>LanvoTecDS_Exception</code> with
	 * the specified detail message.
	 *
	 * @param   s   the detail message.
	 */
	public LanvoTecDS_Exception(String s) {
		super(s);
	}

	/**
	 * Wraps a cause so the original stack trace is kept.
	 */
	public LanvoTecDS_Exception(Throwable t)
	{
		super(t);
	}

	public LanvoTecDS_Exception(String s, Throwable t)
	{
		super(s,t);
	}

}
