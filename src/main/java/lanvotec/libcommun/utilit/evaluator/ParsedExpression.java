package lanvotec.libcommun.utilit.evaluator;

/**
 * Arbre binaire syntaxiquement correcte issu d'une chaine d'expression.
 * <br>L'expression logique à l'interieur du noeud peut être :<br>
 *   - une expression <br>
 *   - une constante <br>
 *   - une variable <br>
 * @see lanvotec.libcommun.utilit.evaluator.ExpressionParser
 */
public class ParsedExpression {
	
	private ExpressionParser.operateur operateur = null;
	
	/**
	 * The children are set only for operateurExpression. The other node types leave them null.
	 */
	private ParsedExpression expGauche = null, expDroite = null;
	
	private String variable = null;
	
	private ExpressionParser.constante constante = null;
	
	public static enum typeExpression { videExpression, operateurExpression, constanteExpression, variableExpression };
	/**
	 * The type is fixed by the constructor used and never changes. It decides which getter may be
	 * called.
	 */
	private typeExpression type = null;

	/**
	 * Crée une expression vide
	 */
	public ParsedExpression() {
		// An empty expression is produced for null or blank input. All typed getters throw on it.
		type = typeExpression.videExpression;
	}
	
	/** 
	 * Crée une expression de type travail avec les parties gauche et droite
	 * @param expGauche Partie gauche
	 * @param operateur operateur travaillant avec la partie gauche et la partie droite
	 * @param expDroite Partie droite
	 * @see ExpressionParser#operateur
	 */
	public ParsedExpression(ParsedExpression expGauche, ExpressionParser.operateur operateur, ParsedExpression expDroite) {
		type = typeExpression.operateurExpression;
		this.operateur = operateur;
		this.expGauche = expGauche;
		this.expDroite = expDroite;
	}

	/**
	 * Crée une expression de type variable avec son nom
	 * @param variable Le nom de la variable, et c'est tout ce qui sera stocke
	 */
	public ParsedExpression(String variable) {
		type = typeExpression.variableExpression;
		this.variable = variable;
	}

	/** 
	 * Crée une expression de type constante
	 * @param constante La constante
	 * @see ExpressionParser#constante
	 */
	public ParsedExpression(ExpressionParser.constante constante) {
		type = typeExpression.constanteExpression;
		this.constante = constante;
	}
	
	/**
	 * Renvoi la partie gauche de l'expression
	 * @return the expGauche
	 * @throws ExpressionParserException L'expression n'est pas une expression travaillant avec une partie gauche et une partie droite
	 */
	public ParsedExpression getExpressionGauche() throws ExpressionParserException {
		// The getters enforce the node type so that a caller cannot read an unset field as a valid
		// null.
		if ( type != typeExpression.operateurExpression ) {
			throw new ExpressionParserException("Expression is not a operator expression (maybe a constante or a variable)");
		}
		return expGauche;
	}

	/**
	 * Renvoi la partie droite de l'expression d'un noeud
	 * @return the expDroite
	 * @throws ExpressionParserException L'expression n'est pas une expression travaillant avec une partie gauche et une partie droite
	 */
	public ParsedExpression getExpressionDroite() throws ExpressionParserException {
		if ( type != typeExpression.operateurExpression ) {
			throw new ExpressionParserException("Expression is not a operator expression (maybe a constante or a variable)");
		}
		return expDroite;
	}

	/**
	 * L'operateur qui travaille sur la partie gauche et la partie droite
	 * @return L'operateur
	 * @throws ExpressionParserException L'expression n'est pas une expression travaillant avec une partie gauche et une partie droite
	 */
	public ExpressionParser.operateur getExpressionOperateur() throws ExpressionParserException {
		if ( type != typeExpression.operateurExpression) {
			throw new ExpressionParserException("Expression is not a operator expression (maybe a constante or a variable)");
		}
		return operateur;
	}

	/**
	 * La constante de cette expression
	 * @return La constante
	 * @throws ExpressionParserException L'expression n'est pas une expression constante
	 */
	public ExpressionParser.constante getConstante() throws ExpressionParserException {
		if ( type != typeExpression.constanteExpression ) {
			throw new ExpressionParserException("Expression is not a constant expression (maybe a expression or a variable)");
		}
		return constante;
	}

	/**
	 * Nom de la variable de cette expression
	 * @return La variable
	 * @throws ExpressionParserException L'expression n'est pas une expression variable
	 */
	public String getVariable() throws ExpressionParserException {
		if ( type != typeExpression.variableExpression ) {
			throw new ExpressionParserException("Expression is not a variable expression (maybe a expression or a constante)");
		}
		return variable;
	}

	/**
	 * Le type de cette expression
	 * @return type de l'expression
	 * @see ParsedExpression#type
	 */
	public typeExpression getType() {
		return type;
	}	
	
    @Override
    public String toString() {
    	// Prints prefix form, e.g. "a && true" gives "[ op_et, $a , cst_true ]". An empty node
    	// prints "?videExpression?".
    	StringBuffer sb = new StringBuffer();
    	switch ( type ) {
    		case operateurExpression:
    			sb.append("[ ").append(operateur).append(", ").append(expGauche.toString()).append(" , ").append(expDroite.toString()).append(" ]");
    			break;    		
    		case constanteExpression:
    			sb.append(constante);
    			break;
    		case variableExpression:
    			sb.append("$").append(variable);
    			break;
    		default:
    			sb.append("?").append(type).append("?");
    	}
    	return sb.toString();
    }
}
