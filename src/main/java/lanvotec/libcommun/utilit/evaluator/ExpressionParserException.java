package lanvotec.libcommun.utilit.evaluator;

/**
 * Erreur d'analyse ou d'evaluation d'une expression logique.
 */
public class ExpressionParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExpressionParserException(String message) {
		super(message);
	}
}
