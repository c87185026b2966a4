package lanvotec.libcommun.utilit.evaluator;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A partir d'une expression logique déjà analysée (classe 
 * ExpressionParser) et d'un ensemble de variables, 
 * évalue l'expression logique
 * @see  lanvotec.libcommun.utilit.evaluator.ExpressionParser
 */
public class ExpressionEvaluator {

	private static Logger log = Logger.getLogger(ExpressionEvaluator.class);
	
	/**
	 * L'analyseur d'expression logique qui a permis d'initialiser
	 * l'expression logique booleanExpression
	 */
	private ExpressionParser parser = null;
	
	/**
	 * Constructeur vide
	 */
	public ExpressionEvaluator() {
	}
	
	/**
	 * Constructeur avec initialisation du parser
	 * @param parser le parser pour cette logique d'expression
	 */
	public ExpressionEvaluator(ExpressionParser parser) {
		// The evaluator keeps a reference to this parser rather than a copy, so later changes to
		// its operator or constant strings affect later evaluations.
		this.parser = parser;
	}

	/**
	 * @return the parser
	 */
	public ExpressionParser getParser() {
		return parser;
	}
	
	/**
	 * @param parser the parser to set
	 */
	public void setParser(ExpressionParser parser) {
		this.parser = parser;
	}
	
	/**
	 * Parses the text, then evaluates the tree and coerces the result to boolean. The parser must
	 * be set first. An empty or blank expression parses to an empty node, which the evaluation
	 * switch rejects with "Type inconnu".
	 */
	public boolean evaluateBooleanExpression(String booleanExpression,
			Map<String, Object> variables) 
		throws ExpressionParserException {
	log.debug("Appel evaluateBooleanExpression expression="+ booleanExpression +" variables="+variables);
	if ( parser == null ) {
			throw new ExpressionParserException("Parser not set");
		}
		ParsedExpression pe = parser.parseStringExpression(booleanExpression);
		// The result may be any variable value, e.g. a String or an Integer. verifierBoolean
		// decides which of these count as true.
		Object res = evaluateBooleanExpression(pe, variables);
		boolean rb = verifierBoolean(res);
		log.debug("The expression '" + booleanExpression + " evaluate to " + rb);
		return rb;
	}
	
	/**
	 * Evalue cette expression
	 * @param pe l'expression analysee a evaluer
	 * @param variables ensemble de variables du contexte de l'expression
	 * @return La valeur de l'expression
	 * @throws ExpressionParserException
	 */
	private Object evaluateBooleanExpression(ParsedExpression pe, Map<String,Object> variables) 
		throws ExpressionParserException {
		
		switch (pe.getType()) {
		case constanteExpression :
			switch (pe.getConstante()) {
			case cst_false:
				return Boolean.FALSE;
			case cst_true:
				return Boolean.TRUE;
			case cst_null:
				// The null constant is the String CST_NULL, not Java null, so equals on either
				// side never sees a null operand.
				return ExpressionParser.CST_NULL;
			default:
				throw new ExpressionParserException("Constante inconnue : " + pe.getConstante());
			}
		case variableExpression:
			// containsKey separates an absent variable, which is an error, from a variable present
			// with a null value.
			if ( ! variables.containsKey(pe.getVariable())) {
				throw new ExpressionParserException("Variable '" + pe.getVariable() + "' inconnue");
			} 
			Object val = variables.get(pe.getVariable());
			if ( val == null ) {
				// A null value becomes the CST_NULL string, so "x == null" is true when x maps to
				// null. It is also true when x holds the String "null".
				val = ExpressionParser.CST_NULL;
			}
			return val;
		case operateurExpression:
			// Both sides are always evaluated before the operator is looked at, so && and || do
			// not short-circuit. For "false && x", an unknown variable x still throws.
			Object valGauche = evaluateBooleanExpression(pe.getExpressionGauche(), variables);
			Object valDroite = evaluateBooleanExpression(pe.getExpressionDroite(), variables);

			boolean vg, vd;
			double vgd, vdd;
			switch (pe.getExpressionOperateur()) {
				case op_different: 
					// Comparison uses equals, so types must match: Integer 1 and Double 1.0 are
					// different, and String comparison is case-sensitive.
					return Boolean.valueOf(!valGauche.equals(valDroite));
				case op_egal:
					return Boolean.valueOf(valGauche.equals(valDroite));
				case op_et:
					vg = verifierBoolean(valGauche);
					vd = verifierBoolean(valDroite);
					return Boolean.valueOf(vg && vd);
				case op_ou:
					vg = verifierBoolean(valGauche);
					vd = verifierBoolean(valDroite);
					return Boolean.valueOf(vg || vd);
				case op_sup :
					vgd = verifierNumber(valGauche);
					vdd = verifierNumber(valDroite);
					return Boolean.valueOf(vgd > vdd);
				case op_sup_ou_egal :
					vgd = verifierNumber(valGauche);
					vdd = verifierNumber(valDroite);
					return Boolean.valueOf(vgd >= vdd);
				case op_inf :
					vgd = verifierNumber(valGauche);
					vdd = verifierNumber(valDroite);
					return Boolean.valueOf(vgd < vdd);
				case op_inf_ou_egal :
					vgd = verifierNumber(valGauche);
					vdd = verifierNumber(valDroite);
					return Boolean.valueOf(vgd <= vdd);
				default :
					throw new ExpressionParserException("Operateur '" + pe.getExpressionOperateur() + "' inconnu");
			}
		default:
			throw new ExpressionParserException("Type '" + pe.getType() + "' inconnu");
		} 
	}
	
	
	/**
	 * Verifie si l'objet peut s'evaluer en Boolean
	 * @param obj L'objet a verifier
	 * @return La valeur vrai ou faux
	 * @throws ExpressionParserException Si l'objet ne peut pas se convertir en Boolean
	 */
	private boolean verifierBoolean(Object obj) throws ExpressionParserException {
		// Only an explicit null gets here, because variable values and constants are never null
		// after evaluation.
		if ( obj == null ) {
			return false;
		}
		if ( obj instanceof Boolean ) {
			return ((Boolean) obj).booleanValue();
		}
		if ( obj instanceof Integer ) {
			return ((Integer) obj).intValue() != 0;
		}
		// Only "1" or "true" (any case) are true. Every other string is false, including CST_NULL
		// ("null"), "0" and "yes".
		if ( obj instanceof String ) {
			return "1".equals(obj) || "true".equalsIgnoreCase((String) obj);
		}
		// Any other type, e.g. Long or Double, is rejected rather than treated as false.
		throw new ExpressionParserException("Object '" + obj.toString() + "' cannot evaluate to Boolean");	
	}
	
	/**
	 * Verifie si l'objet peut s'evaluer en Number
	 * @param obj L'objet a verifier
	 * @return le nombre
	 * @throws ExpressionParserException Si l'objet ne peut pas se convertir en Number
	 */
	private double verifierNumber(Object obj) throws ExpressionParserException {
		if ( obj == null ) {
			throw new ExpressionParserException("Null object '"+obj+"' cannot evaluate to Number");	
		}
		if ( obj instanceof Integer ) {
			return ((Integer) obj).doubleValue();
		}
		if ( obj instanceof Float ) {
			return ((Float) obj).doubleValue();
		}
		if ( obj instanceof Double ) {
			return ((Double) obj).doubleValue();
		}
		// A numeric string like "3.5" compares as 3.5. The CST_NULL string "null" fails to parse,
		// so comparing a null variable with < or > throws.
		if ( obj instanceof String ) {
			try {
				return Double.parseDouble((String) obj);
			} catch ( NumberFormatException e ) {
				throw new ExpressionParserException("String '" + obj + "' cannot evaluate to Number");
			}
		}
		// Long, Short and BigDecimal fall through to here and are rejected.
		throw new ExpressionParserException("Object '" + obj + "' of class "+obj.getClass().getName()+" cannot evaluate to Number");
	}

	
}
