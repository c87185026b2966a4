package lanvotec.libcommun.utilit.evaluator;

import com.Ostermiller.util.StringTokenizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Cette classe permet d'analyser des expressions et détermine
 * si elles sont correctes. L'analyse est déposée dans un arbre
 * binaire.<br>
 * La grammaire de ces expressions est :<br>
 * - <code>Constante</code> ::= <code>null</code> | <code>false</code> | <code>true</code> <br>
 * - <code>Operateur</code> ::= <code>==</code> | <code>!=</code> | <code>&gt;=</code> | <code>&lt;=</code> | <code>&amp;&amp;</code> | <code>||</code> | <code>&lt;</code> | <code>&gt;</code> <br>
 * - <code>Variable</code> ::= Suite de caractère sans blanc ni separateur <br>
 * - <code>Expression</code> ::= <code>(</code> <code>Expression</code> <code>)</code> <br>
 *                             |<code>Constante</code> <code>Operateur</code> <code>Expression</code><br>
 *                             |<code>Variable</code> <code>Operateur</code> <code>Expression</code><br>
 *                             | <code>Expression</code> <code>Operateur</code> <code>Expression</code><br>
 */
public class ExpressionParser {

	private static Logger log = Logger.getLogger(ExpressionParser.class);

	public static final String OP_EGAL = "==";
	public static final String OP_SUP_OU_EGAL = ">=";
	public static final String OP_SUP = ">";
	public static final String OP_INF_OU_EGAL = "<=";
	public static final String OP_INF = "<";
	public static final String OP_DIFFERENT = "!=";
	public static final String OP_OU = "||";
	public static final String OP_ET = "&&";
	public static final String CST_NULL = "null";
	public static final String CST_VRAI = "true";
	public static final String CST_FAUX = "false";
	public static final char OPEN_PARENT = '(';
	public static final char CLOSE_PARENT = ')';
	
	public static enum operateur { op_egal, op_sup_ou_egal, op_sup, op_inf_ou_egal, op_inf, op_different, op_ou, op_et };
	public static enum constante { cst_null, cst_true, cst_false };

	/**
	 * Indique si l'analyseur est initialise
	 */
	private boolean init = false;
	
	/**
	 * Le dictionnaire d'operateur utilise par cet analyseur
	 * @see #initParserStrings
	 * @see #setDefaultParserStrings
	 */
	private Map<operateur, String> operateurMap = null;
	
	/**
	 * La liste des constantes existantes
	 * @see #initParserStrings
	 * @see #setDefaultParserStrings()
	 */
	private Map<constante, String> constanteMap = null;

	/**
	 * Constructeur par defaut
	 */
	public ExpressionParser() {
	}

	/**
	 * Initialise les chaines de travail
	 */
	public void initParserStrings(Map<operateur, String> operateurMap, Map<constante, String> constanteMap) {
		log.debug("Appel initParserStrings");
		// The caller's maps are copied, so changing them after this call does not affect the
		// parser.
		this.operateurMap = new HashMap<operateur, String>(operateurMap.size());
		this.operateurMap.putAll(operateurMap);
		this.constanteMap = new HashMap<constante, String>(constanteMap.size());
		this.constanteMap.putAll(constanteMap);
		init = true;
	}
	
	/**
	 * Met les chaines de travail aux valeurs par defaut
	 * ( voir l'entete de la classe)
	 */
	public void setDefaultParserStrings() {
		log.debug("Appel setDefaultParserStrings");
		
		// Insertion order is kept only for readability. Longest-match selection in
		// extractOperateur makes the order irrelevant.
		operateurMap = new LinkedHashMap<operateur, String>(10);
		operateurMap.put(operateur.op_egal, OP_EGAL);
		operateurMap.put(operateur.op_different, OP_DIFFERENT);
		operateurMap.put(operateur.op_sup_ou_egal, OP_SUP_OU_EGAL);
		operateurMap.put(operateur.op_inf_ou_egal, OP_INF_OU_EGAL);
		operateurMap.put(operateur.op_et, OP_ET);
		operateurMap.put(operateur.op_inf, OP_INF);
		operateurMap.put(operateur.op_ou, OP_OU);
		operateurMap.put(operateur.op_sup, OP_SUP);
		
		constanteMap = new LinkedHashMap<constante, String>(5);
		constanteMap.put(constante.cst_false, CST_FAUX);
		constanteMap.put(constante.cst_true, CST_VRAI);
		constanteMap.put(constante.cst_null, CST_NULL);

		init = true;
	}

	/**
	 * Analyse l'expression, c'est a dire la rentre dans l'arbre en verifiant la concordance
	 * avec la grammaire decrite dans l'entete de la classe
	 * @param stringExpression L'expression a analyser
	 * @return L'arbre binaire complet construit a partir de l'expression analysee
	 * @throws ExpressionParserException Si l'expression analysee ne suit pas la grammaire
	 */
	public ParsedExpression parseStringExpression(String stringExpression)
			throws ExpressionParserException {
		log.debug("Appel parseStringExpression stringExpression="
				+ stringExpression);
		// Without a call to initParserStrings or setDefaultParserStrings, the default strings
		// listed in the class header are installed on first parse.
		if ( !init ) {
			setDefaultParserStrings();
		}
		if (stringExpression == null 
				|| stringExpression.length() <= 0) {
			log.debug("Expression est vide -> retourne une ParsedExpression vide");
			return new ParsedExpression();
		}
		String s = stringExpression.trim();
		if (s == null || s.length() <= 0) {
			log.debug("Expression est vide -> retourne une ParsedExpression vide");
			return new ParsedExpression();
		}

		ParsedExpression partieGauche = null;
		ParsedExpression partieDroite = null;
		String partieGaucheStr;
		String partieDroiteStr;
		operateur op = null;
		if (s.charAt(0) == OPEN_PARENT) { // La premiere chose est une parenthese
			log.debug("Une parenthese ouvrante est trouvee");
			// Scanning starts after the opening parenthesis at depth 0. For "(a)&&(b)" this
			// returns 2, not the last index.
			int idxParentFerm = findMatchingCloseParent(s, 1);
			// The parentheses wrap the whole text only when the match is the last character, e.g.
			// "((a))" reduces to "a" through two recursions.
			if (idxParentFerm == (s.length() - 1)) { // parenthese englobante
				log.debug("Parentheses englobantes, on les ignore");
				partieGaucheStr = s.substring(1, idxParentFerm);
				return parseStringExpression(partieGaucheStr);  // On ignore les parentheses
			}
			partieGaucheStr = s.substring(1, idxParentFerm);
			partieGauche = parseStringExpression(partieGaucheStr);
			String opStr = s.substring(idxParentFerm + 1).trim();
			op = extractOperateur(opStr, 0);
			// The length of the matched operator string is skipped to reach the right operand.
			// This works with custom operator strings too.
			int opSize = operateurMap.get(op).length();
			partieDroiteStr = opStr.substring(opSize).trim();
			if (partieDroiteStr != null && partieDroiteStr.length() > 0) {
				partieDroite = parseStringExpression(partieDroiteStr);
				return new ParsedExpression(partieGauche, op, partieDroite);
			}
			String message = "Partie droite de l'expression vide en position "
					+ (idxParentFerm + 1) + " ici '"
					+ s.substring(idxParentFerm + 1) + "'";
			log.error(message);
			throw new ExpressionParserException(message);
		}
		// Il n'y a pas de parenthese
		log.debug("Pas de parenthese");
		// There is no operator precedence. The left operand is only the first token and everything
		// after the operator is parsed recursively. "a && b || c" therefore becomes a && (b || c),
		// and "a < b == true" becomes a < (b == true).
		partieGaucheStr = extractPartieGauche(s, 0);
		try {
			String opStr = s.substring(partieGaucheStr.length()).trim();
			op = extractOperateur(opStr, 0);
			partieDroiteStr = opStr
					.substring(operateurMap.get(op).length())
					.trim();
			if (partieDroiteStr.length() <= 0) {
				String message = "Partie droite de l'expression vide ici '" + s + "'";
				log.error(message);
				throw new ExpressionParserException(message);
			}
			partieGauche = parseStringExpression(partieGaucheStr);
			partieDroite = parseStringExpression(partieDroiteStr);
			log.debug("-- Partie gauche='" + partieGaucheStr
					+ " operateur='" + op + "' partieDroite='"
					+ partieDroiteStr);
			return new ParsedExpression(partieGauche, op,
					partieDroite);
		} catch (ExpressionParserException ep) {
			// Once an operator is found, an error in an operand is the expression's own error.
			if (op != null) {
				throw ep;
			}
			log.debug("Pas d'operateur");
			// On cherche a trouve une constante
			constante cst = findConstante(s);
			if (cst != null) {
				log.debug("On a trouve la constante " + cst);
				return new ParsedExpression(cst);
			}
			// Si ce n'est pas une constante, c'est donc une variable
			log.debug("On a trouve la variable " + s);
			// Anything that is not a constant becomes a variable name, even text containing spaces
			// or operator characters.
			return new ParsedExpression(s);
		}
	}

	/**
	 * Cherche une constante dans la chaine.
	 * @see #CST_NULL
	 * @see #CST_VRAI
	 * @see #CST_FAUX
	 * @param s La chaine contenant peut etre les constantes
	 * @return La constante correspondante ou null si c'est une variable
	 * @throws ExpressionParserException Si la chaine est vide
	 */
	private constante findConstante(String s) throws ExpressionParserException {
		if (s == null || s.length() <= 0) {
			throw new ExpressionParserException("Constante ou variable introuvable ici '" + s + "'");
		}
		String s2 = s.trim();
		for(constante cst : constanteMap.keySet()) {
			String cstStr = constanteMap.get(cst);
			// Constants match ignoring case, so "TRUE" and "Null" are constants and never variable
			// names.
			if (s2.equalsIgnoreCase(cstStr)) {
				return cst;
			}
		}
		return null;
	}


	/**
	 * Extrait l'operateur de la chaine en commencant à la position idx
	 * @param s Chaine contenant l'operateur comme 'xxx || xxx' ou 'xxx>xxx'
	 * @param idx index dans la chaine ou commence la phrase avec l'operateur
	 * @return L'operateur
	 * @throws ExpressionParserException Si l'operateur n'est pas reconnu
	 */
	private operateur extractOperateur(String s, int idx)
			throws ExpressionParserException {
		log.debug("Extract operateur : s=" + s.toLowerCase() + " idx=" + idx);
		if (s.length() <= idx) {
			throw new ExpressionParserException("Opérateur introuvable en position " + idx + " ici '" + s + "'");
		}
		String s2 = s.substring(idx).trim();
		String opStr = "";
		operateur opFound = null;
		for (operateur op : operateurMap.keySet()) {
			String opStr2 = operateurMap.get(op);
			// The longest matching operator wins whatever the map order, so ">=" is taken over ">"
			// in "a>=b". Matching ignores case.
			if (s2.toLowerCase().startsWith(opStr2.toLowerCase()) && opStr2.length() > opStr.length()) {
				opStr = opStr2;
				opFound = op;
			}
		}
		if (opStr.length() <= 0) {
			throw new ExpressionParserException("Opérateur inconnu en position " + idx + " ici '" + s + "'");
		}
		log.debug("On a trouvé l'opérateur : '" + opFound + "'");
		return opFound;
	}

	/**
	 * Extrait la partie gauche de l'operateur dans la chaine
	 * @param s Chaine contenant la partie gauche
	 * @param idx position ou commence la partie gauche
	 * @return La chaine de la partie gauche
	 */
	private String extractPartieGauche(String s, int idx)
			throws ExpressionParserException {
		log.debug("Extract partie gauche : s=" + s + " idx=" + idx);
		if (s.length() <= idx) {
			throw new ExpressionParserException("Partie gauche introuvable en position "
							+ idx + " ici '" + s + "'");
		}
		String s2 = s.substring(idx).trim();
		// Delimiters are returned as tokens, so the first token stops at any separator. For "a>=b"
		// it is "a", and for "(x" it is "(".
		StringTokenizer tokens = new StringTokenizer(s2, " (){}[]|&=!><", true);
		if (tokens.countTokens() <= 0) {
			throw new ExpressionParserException("Impossible d'extraire la partie gauche a la position "
							+ idx + " ici '" + s2 + "'");
		}

		String partieGauche = tokens.next();
		if (partieGauche == null || partieGauche.length() <= 0) {
			throw new ExpressionParserException("Partie gauche '"
							+ partieGauche + "' introuvable en position " + idx
							+ " ici '" + s2 + "'");
		}
		log.debug("PartieGauche extraire : " + partieGauche);
		return partieGauche;
	}

	/**
	 * Recherche et trouve l'index de la parenthese fermante qui correspond
	 * @param s Chaine dans laquelle rechercher la parenthese fermante
	 * @param startIdx L'emplacement ou se trouve une parenthese ouvrante
	 * @return La position de la parenthese fermante correspondant
	 * @throws ExpressionParserException Si la parenthese fermante n'existe pas
	 */
	private int findMatchingCloseParent(String s, int startIdx)
			throws ExpressionParserException {
		int nbParent = 0;
		// A closing parenthesis at depth 0 is the match. Nested pairs raise and lower the depth
		// first, so in "(a&&(b))" the one at index 7 is returned.
		for (int i = startIdx; i < s.length(); i++) {
			if (s.charAt(i) == CLOSE_PARENT) {
				if (nbParent == 0) {
					return i;
				}
				nbParent--;
			} else if (s.charAt(i) == OPEN_PARENT) {
				nbParent++;
			}
		}
		throw new ExpressionParserException("Impossible d'extraire la partie gauche de l'expression en position "
						+ startIdx + " ici '" + s + "'");
	}
}
