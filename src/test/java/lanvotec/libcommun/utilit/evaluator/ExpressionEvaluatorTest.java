/*
 * Tests ExpressionEvaluator with an ExpressionParser on boolean expressions over a map of named
 * variables. The expressions use comparisons between numbers, numeric strings and strings, joined
 * with && and ||, plus null constants. The tests also check the error messages raised while
 * parsing or evaluating. variables() builds a fresh map for each call.
 */
package lanvotec.libcommun.utilit.evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExpressionEvaluatorTest {

	private final ExpressionEvaluator evaluateur = new ExpressionEvaluator(new ExpressionParser());

	/**
	 * "seuil" is a numeric string so it can be compared with the Integer "age", and "vide" maps to
	 * null to test the null constant.
	 */
	private Map<String, Object> variables() {
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("age", Integer.valueOf(42));
		v.put("nom", "Dupont");
		v.put("ref", "Dupont");
		v.put("seuil", "18.5");
		v.put("vide", null);
		v.put("vrai", Boolean.TRUE);
		v.put("faux", Boolean.FALSE);
		return v;
	}

	@Test
	public void analyseEtEvalueUneExpression() throws Exception {
		// 42 >= 18.5 and the two equal names give true; the opposite comparisons give false.
		assertTrue(evaluateur.evaluateBooleanExpression("(age >= seuil) && (nom == ref)", variables()));
		assertFalse(evaluateur.evaluateBooleanExpression("(age < seuil) || (nom != ref)", variables()));
		// The parsed tree prints as its operator followed by its operands, with variables marked
		// "$" and constants "cst_".
		assertEquals("[ op_et, $a , cst_true ]", new ExpressionParser().parseStringExpression("a && true").toString());
	}

	@Test
	public void reglesDEvaluation() throws Exception {
		// pas de priorite : faux && (faux || vrai)
		assertFalse(evaluateur.evaluateBooleanExpression("faux && faux || vrai", variables()));
		// Only parentheses change the grouping: with them, the same operands give true.
		assertTrue(evaluateur.evaluateBooleanExpression("(faux && faux) || vrai", variables()));
		// une variable nulle vaut la constante null, quelle que soit la casse de la constante
		assertTrue(evaluateur.evaluateBooleanExpression("vide == NULL", variables()));
		// A variable used alone is still evaluated as a boolean: the number 42 gives true and the
		// string gives false.
		assertTrue(evaluateur.evaluateBooleanExpression("age", variables()));
		assertFalse(evaluateur.evaluateBooleanExpression("nom", variables()));
	}

	@Test
	public void erreursDAnalyseEtDEvaluation() throws Exception {
		// Each pair holds an expression and a fragment its ExpressionParserException message must
		// contain. The cases are an unknown variable, a string compared with a number, an
		// unbalanced parenthesis on either side, an empty right-hand side and an empty expression.
		String[][] cas = {
				{"inconnue == vrai", "Variable 'inconnue' inconnue"},
				{"nom > age", "String 'Dupont' cannot evaluate to Number"},
				{"(age > seuil", "Impossible d'extraire"},
				{"age > (seuil", "Impossible d'extraire"},
				{"(age > seuil) &&", "Partie droite de l'expression vide"},
				{"", "Type 'videExpression' inconnu"},
		};
		for (String[] c : cas) {
			try {
				evaluateur.evaluateBooleanExpression(c[0], variables());
				fail("aucune erreur pour " + c[0]);
			} catch (ExpressionParserException e) {
				assertTrue(c[0] + " : " + e.getMessage(), e.getMessage().contains(c[1]));
			}
		}
		try {
			// The no-argument constructor leaves the parser unset, so evaluation fails with
			// "Parser not set".
			new ExpressionEvaluator().evaluateBooleanExpression("vrai", variables());
			fail("evaluation sans parser");
		} catch (ExpressionParserException e) {
			assertEquals("Parser not set", e.getMessage());
		}
	}
}
