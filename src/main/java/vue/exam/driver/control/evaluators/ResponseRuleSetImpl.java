package vue.exam.driver.control.evaluators;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.VariableBounds;
import vue.exam.driver.KeyCombinations;

/**
 * Diese Klasse implementiert das {@link ResponseRuleSet}-Interface.
 */
public final class ResponseRuleSetImpl implements ResponseRuleSet {
    /**
     * Comparator, der {@link ImmutableResponseOperator}s nach ihren Operatortypen (und damit
     * nach ihrer Komplexität) ordnet.
     */
    private static final ResponseOperatorComparator COMPARATOR = new ResponseOperatorComparator();
    /**
     * Variablenname für das Maximum des Wertebereichs einer erzeugten Variable.
     */
    private static final String MAX_VARIABLE_NAME = decode("");
    /**
     * Variablenname für das Minimum des Wertebereichs einer erzeugten Variable.
     */
    private static final String MIN_VARIABLE_NAME = decode("");

    /**
     * Leeres Array von {@link ContentNode}s.
     */
    private static final ContentNode[] EMPTY_CONTENT_NODES = new ContentNode[0];
    /**
     * Liste von {@link ResponseCondition}s.
     */
    private final List<ResponseCondition> conditions;
    /**
     * Liste der initialen Variablen dieses Response-Rulesets.
     */
    private final List<Variable> initialVariables;
    /**
     * Map, die Variablennamen auf ihre Wertebereiche abbildet.
     */
    private final Map<String, VariableBounds> nameToBounds;
    /**
     * Verschleierte Meldungstexte für Prüfungen und Ausnahmen.
     */
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Entschlüsselt eine verschleierte Zeichenkette (zeichenweises XOR mit einem festen Schlüssel).
     *
     * @param encoded die verschleierte Zeichenkette
     *
     * @return die entschlüsselte Zeichenkette
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 107;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean correctConditionsMet() {
        List<ResponseCondition> correctConditions = getCorrectConditions();

        if (correctConditions.isEmpty()) {
            return false;
        }

        EvaluationPoint ep = EvaluationPoint.getEvaluationPoint();
        boolean result = false;

        for (ResponseCondition condition : correctConditions) {
            if (condition.getRespIdent() == null && condition.isMet(ep)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Variable> evaluate() {
        List<Variable> variables = cloneVariableList();
        EvaluationPoint ep = EvaluationPoint.getEvaluationPoint();

        for (ResponseCondition condition : conditions) {
            if (condition.canEvaluate(ep)) {
                condition.evaluate(ep, variables);
            }
        }

        List<Variable> results = new ArrayList<>(variables.size());

        for (Variable variable : variables) {
            VariableBounds bounds = nameToBounds.get(variable.getName());

            results.add(bounds == null ? variable : bounds.apply(variable));
        }

        return results;
    }

    /**
     * Gibt alle korrekten ResponseOperatoren in Form nichtkomplexer ResponseOperatoren zurück.
     * Die Operatoren der korrekten ResponseConditions werden nach Komplexität sortiert und jeweils
     * in nichtkomplexe ResponseOperatoren zerlegt; die Ergebnisse werden aneinandergehängt. <br> Zu
     * beachten ist: Conditions, bei denen der ResponseIdent-String gefüllt ist, werden nicht
     * berücksichtigt!
     *
     * @return korrekte, nicht-komplexe ResponseOperatoren
     */
    @Override
    public Collection<ImmutableResponseOperator> getAllCorrectResponseOperators() {
        List<ImmutableResponseOperator> responseOperators;
        List<ResponseCondition> correctConditions = getCorrectConditions();

        if (correctConditions.isEmpty()) {
            return Collections.emptyList();
        }

        responseOperators = new ArrayList<>(correctConditions.size());

        for (ResponseCondition item : correctConditions) {
            responseOperators.add(item.getResponseOperator());
        }

        Collections.sort(responseOperators, COMPARATOR);

        List<ImmutableResponseOperator> result = new ArrayList<>();

        for (ImmutableResponseOperator responseOp : responseOperators) {
            result.addAll(getSimpleCorrectResponseOperators(responseOp));
        }

        return result;
    }

    /**
     * Gibt zu einem bestimmten ResponseModel dessen zum ResponseRulset gehörige, korrekten Lösungen
     * als Listen von nichtkomplexen ResponseOperatoren zurück, bzw. die allgemeinen Lösungen, falls das
     * ResponseModel hierfür keine eigenen Conditions besitzt.
     *
     * @param respModel das Response Model, das Korrektheit mit seinen Lösungen ausdrückt
     *
     * @return die ResponseOperator-Listen, die jeweils eine korrekte Lösung bezeichnen
     *
     * @see ResponseRuleSet#getAllCorrectResponseOperators()
     */
    @Override
    public List<List<ImmutableResponseOperator>> getAllCorrectResponseOperators(ResponseModel respModel) {
        List<ImmutableResponseOperator> responseOperators;

        List<ResponseCondition> correctConditions = getCorrectConditions(respModel);
        // für das response model keine eigenen conditions mitgegeben -> alle standard korrekten conditions zurückgeben
        if (correctConditions.isEmpty()) {
            correctConditions = getCorrectConditions();
        }

        responseOperators = new ArrayList<>(correctConditions.size());

        for (ResponseCondition item : correctConditions) {
            responseOperators.add(item.getResponseOperator());
        }

        Collections.sort(responseOperators, COMPARATOR);

        List<List<ImmutableResponseOperator>> result = new ArrayList<>();

        for (ImmutableResponseOperator responseOp : responseOperators) {
            List<ImmutableResponseOperator> simpleResponseOperators = new ArrayList<>();

            simpleResponseOperators.addAll(getSimpleCorrectResponseOperators(responseOp));
            result.add(simpleResponseOperators);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ResponseCondition> getConditions() {
        return new ArrayList<>(conditions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ResponseCondition> getCorrectConditions() {
        List<ResponseCondition> correctConditions = new ArrayList<>();

        for (ResponseCondition condition : conditions) {
            if (condition.isCorrectCondition() && condition.getRespIdent() == null) {
                correctConditions.add(condition);
            }
        }

        return correctConditions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ResponseCondition> getCorrectConditions(@NotNull ResponseModel responseModel) {
        Validator.notNull(MESSAGES[4], responseModel);
        String respIdent = responseModel.getRespIdent();

        Validator.notNull(MESSAGES[5], respIdent);

        List<ResponseCondition> correctConditions = new ArrayList<>();

        for (ResponseCondition condition : conditions) {
            if (respIdent.equals(condition.getRespIdent()) && condition.isCorrectCondition()) {
                correctConditions.add(condition);
            }
        }

        return correctConditions;
    }

    /**
     * Gibt die gesamte zum Ruleset gehörige korrekte Lösung zurück.
     *
     * @param respModel Aktuelles ResponseModel
     *
     * @return korrekte Lösung
     */
    @Override
    public Set<String> getCorrectResponse(ResponseModel respModel) {
        Set<String> result = new LinkedHashSet<>();

        for (ResponseCondition condition : getCorrectConditions()) {
            result.addAll(condition.getResponses(respModel));
        }

        for (ResponseCondition condition : getCorrectConditions(respModel)) {
            result.addAll(condition.getResponses(respModel));
        }

        return result;
    }

    /**
     * Gibt die zu einem bestimmten Item <b>nicht</b> zum gesamten ResponseRuleSet gehörige korrekte
     * Lösung zurück.
     *
     * @param respModel das ResponseModel
     *
     * @return die korrekte Lösung
     */
    @Override
    public Set<String> getItemCorrectResponse(ResponseModel respModel) {
        Set<String> result = new LinkedHashSet<>();

        for (ResponseCondition condition : getCorrectConditions()) {
            result.addAll(condition.getResponses(respModel));
        }

        return result;
    }

    /**
     * Gibt eine korrekte Lösung in Form nichtkomplexer ResponseOperatoren zurück.
     * Die Operatoren der korrekten ResponseConditions werden nach Komplexität sortiert; nur der
     * erste davon wird in nichtkomplexe ResponseOperatoren zerlegt. Bei einem OR wird jeweils der
     * einfachste Unteroperator gewählt, bei einem AND werden alle Unteroperatoren zerlegt.
     *
     * @return korrekte, nicht-komplexe ResponseOperatoren
     */
    @Override
    public Collection<ImmutableResponseOperator> getCorrectResponseOperators() {
        List<ImmutableResponseOperator> responseOperators;
        List<ResponseCondition> correctConditions = getCorrectConditions();

        if (correctConditions.isEmpty()) {
            return Collections.emptyList();
        }

        responseOperators = new ArrayList<>(correctConditions.size());

        for (ResponseCondition item : correctConditions) {
            responseOperators.add(item.getResponseOperator());
        }

        Collections.sort(responseOperators, COMPARATOR);

        return getSimpleCorrectResponseOperators(responseOperators.get(0));
    }

    /**
     * Ermittelt eine inkorrekte Schlüsselkombination für einen bestimmten ResponseIdent.
     *
     * @return eine inkorrekte Schlüsselkombination oder ein leeres Set
     */
    @Override
    public Set<String> getIncorrectKey(List<String> keys, String respIdentifier, int minNumber,
                                       int maxNumber) {
        //inkorrekte lösung für einen bestimmen repsonse ident herausfinden
        if (getCorrectConditions().isEmpty()) {
            return new HashSet<>();
        }

        List<ResponseCondition> correctConditions = new ArrayList<>(getCorrectConditions());
        List<ImmutableResponseOperator> responseOperators = new ArrayList<>(correctConditions.size());

        for (ResponseCondition item : correctConditions) {
            responseOperators.add(item.getResponseOperator());
        }

        Collections.sort(responseOperators, COMPARATOR);

        Set<Set<String>> keysets = KeyCombinations.combinations(new HashSet<>(keys), minNumber, maxNumber);
        Set<Set<String>> alleLoesungen = new HashSet<>(keysets);

        for (ImmutableResponseOperator responseOp : responseOperators) {
            Set<Set<String>> incorrectKeys = getIncorrectKeys(responseOp, keys, respIdentifier, minNumber, maxNumber);

            alleLoesungen.retainAll(incorrectKeys);
        }

        if (alleLoesungen.isEmpty()) {
            return new HashSet<>();
        }

        Iterator<Set<String>> iterator = alleLoesungen.iterator();

        return iterator.next();
    }

    /**
     * Ermittelt die inkorrekten Schlüsselkombinationen für einen ResponseOperator, abhängig von dessen Typ.
     */
    @Override
    public Set<Set<String>> getIncorrectKeys(ImmutableResponseOperator responseOperator, List<String> keys,
                                             String respIdent, int minAnz, int maxAnz) {
        Set<Set<String>> incorrectKeys;

        if (responseOperator.getResponseOperatorType().equals(ResponseOperatorType.OR)) {
            incorrectKeys = getIncorrectKeysForDisjunction(responseOperator, keys, respIdent, minAnz, maxAnz);
        } else if (responseOperator.getResponseOperatorType().equals(ResponseOperatorType.AND)) {
            incorrectKeys = getIncorrectKeysForConjunction(responseOperator, keys, respIdent, minAnz, maxAnz);
        } else if (responseOperator.getResponseOperatorType().equals(ResponseOperatorType.NOT)) {
            incorrectKeys = getIncorrectKeysForNegation(responseOperator, keys, respIdent, minAnz, maxAnz);
        } else if (responseOperator.getResponseOperatorType().equals(ResponseOperatorType.EQUAL)) {
            incorrectKeys = getIncorrectKeysForEquality(responseOperator, keys, respIdent, minAnz, maxAnz);
        } else {
            incorrectKeys = new HashSet<>();
        }

        return incorrectKeys;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Variable> getInitialVariables() {
        return cloneVariableList();
    }

    /**
     * Zerlegt einen ResponseOperator in nichtkomplexe Operatoren: bei ODER wird der einfachste
     * Sub-Operator zerlegt, bei UND werden alle Sub-Operatoren zerlegt, bei NICHT wird eine leere
     * Liste geliefert, sonst der Operator selbst.
     *
     * @param responseOp der zu reduzierende Operator
     *
     * @return die reduzierten responseOps
     */
    private static Collection<ImmutableResponseOperator> getSimpleCorrectResponseOperators(ImmutableResponseOperator
                                                                                                   responseOp) {
        Collection<ImmutableResponseOperator> simpleResponseOps;

        if (responseOp.getResponseOperatorType().equals(ResponseOperatorType.OR)) {
            List<ImmutableResponseOperator> responseOperators = new ArrayList<>(responseOp.getSubordinates());
            Collections.sort(responseOperators, COMPARATOR);
            simpleResponseOps = getSimpleCorrectResponseOperators(responseOperators.get(0));
        } else if (responseOp.getResponseOperatorType().equals(ResponseOperatorType.AND)) {
            simpleResponseOps = new ArrayList<>();

            for (ImmutableResponseOperator subOp : responseOp.getSubordinates()) {
                simpleResponseOps.addAll(getSimpleCorrectResponseOperators(subOp));
            }
        } else if (responseOp.getResponseOperatorType().equals(ResponseOperatorType.NOT)) {
            simpleResponseOps = Collections.emptyList();
        } else {
            simpleResponseOps = Arrays.asList(responseOp);
        }

        return simpleResponseOps;
    }

    /**
     * Konstruiert ein {@link ResponseRuleSetImpl}-Objekt anhand eines gegebenen {@link ContentNode}s.
     *
     * @param respRules    ein ContentNode, der das ResponseRuleSet beschreibt
     * @param responseMods alle im ResponseRuleSet benutzten ResponseModels
     * @param sbf          eine Instanz einer Secondary-Lookup-BeanFactory
     */
    public ResponseRuleSetImpl(ContentNode respRules, ResponseModel[] responseMods, SecondaryBeanFactory sbf,
                               EvaluatorControl evCon) {
        this.conditions = new ArrayList<>();
        this.initialVariables = new ArrayList<>();
        this.nameToBounds = new HashMap<>();

        Validator.notNull(MESSAGES[2], respRules);

        if (!respRules.getType().equals(NodeType.RESPONSE_RULE_SET)) {
            throw new IllegalArgumentException(MESSAGES[3] + respRules.getType());
        }

        ContentNode[] allConditions = (ContentNode[]) respRules.getAttribute(AttributeKey.RESPONSE_CONDITIONS);
        ContentNode[] variableNodes = respRules.getAttribute(AttributeKey.VARIABLES) == null ? EMPTY_CONTENT_NODES :
                                      (ContentNode[]) respRules.getAttribute(AttributeKey.VARIABLES);
        Validator.notNull(MESSAGES[0], allConditions);
        Validator.notNull(MESSAGES[1], variableNodes);

        for (ContentNode variableNode : variableNodes) {
            constructVariable(variableNode);
        }

        for (ContentNode itemCondition : allConditions) {
            conditions.add(new ResponseCondition(itemCondition, responseMods, sbf, evCon, initialVariables));
        }
    }

    /**
     * Vereinigt die inkorrekten Schlüsselkombinationen aller Sub-Operatoren eines UND-Operators.
     */
    private Set<Set<String>> getIncorrectKeysForConjunction(ImmutableResponseOperator responseOperator,
                                                            List<String> keys, String respIdent, int minAnz, int
                                                                    maxAnz) {
        final List<ImmutableResponseOperator> responseOperators = new ArrayList<>(responseOperator.getSubordinates());
        Set<Set<String>> incorrectKeys = new HashSet<>();

        for (ImmutableResponseOperator responseOp : responseOperators) {
            Set<Set<String>> subSet = getIncorrectKeys(responseOp, keys, respIdent, minAnz, maxAnz);
            incorrectKeys.addAll(subSet);
        }

        return incorrectKeys;
    }


    /**
     * Bildet die Schnittmenge der inkorrekten Schlüsselkombinationen aller Sub-Operatoren eines ODER-Operators.
     */
    private Set<Set<String>> getIncorrectKeysForDisjunction(ImmutableResponseOperator responseOperator,
                                                            List<String> keys, String respIdent, int minAnz, int
                                                                    maxAnz) {
        final List<ImmutableResponseOperator> responseOperators = new ArrayList<>(responseOperator.getSubordinates());
        final List<Set<Set<String>>> incorrectSetsOfSets = new ArrayList<>(responseOperators.size());

        for (ImmutableResponseOperator responseOp : responseOperators) {
            incorrectSetsOfSets.add(getIncorrectKeys(responseOp, keys, respIdent, minAnz, maxAnz));
        }

        final Set<Set<String>> incorrectKeys = new HashSet<>(incorrectSetsOfSets.get(0));

        for (int i = 1; i < incorrectSetsOfSets.size(); i++) {
            incorrectKeys.retainAll(incorrectSetsOfSets.get(i));
        }

        return incorrectKeys;
    }

    /**
     * Liefert für einen EQUAL-Operator mit passendem ResponseIdent alle Schlüsselkombinationen,
     * die das Vergleichsziel nicht enthalten.
     */
    private static Set<Set<String>> getIncorrectKeysForEquality(ImmutableResponseOperator responseOperator,
                                                                List<String> keys, String respIdent, int minAnz, int
                                                                        maxAnz) {

        Set<Set<String>> incorrectKeys = new HashSet<>();

        if (respIdent.equalsIgnoreCase(responseOperator.getRespident())) {
            String comTarget = responseOperator.getComparisonTarget();

            for (Iterator<Set<String>> iterator = KeyCombinations.combinations(new HashSet<>(keys), minAnz, maxAnz)
                    .iterator(); iterator.hasNext(); ) {
                Set<String> aktSet = iterator.next();

                if (!aktSet.contains(comTarget)) {
                    incorrectKeys.add(aktSet);
                }
            }
        }

        return incorrectKeys;
    }

    /**
     * Liefert für einen NICHT-Operator alle Schlüsselkombinationen, die für die Sub-Operatoren
     * nicht inkorrekt sind.
     */
    private Set<Set<String>> getIncorrectKeysForNegation(ImmutableResponseOperator responseOperator,
                                                         List<String> keys, String respIdent, int minAnz, int maxAnz) {
        final List<ImmutableResponseOperator> responseOperators = new ArrayList<>(responseOperator.getSubordinates());
        Set<Set<String>> incorrectKeys = new HashSet<>();

        for (ImmutableResponseOperator responseOp : responseOperators) {
            Set<Set<String>> subSet = getIncorrectKeys(responseOp, keys, respIdent, minAnz, maxAnz);
            incorrectKeys.addAll(subSet);
        }

        Set<Set<String>> correctKeys = new HashSet<>(keys.size());

        Set<Set<String>> keysets = KeyCombinations.combinations(new HashSet<>(keys), minAnz, maxAnz);
        correctKeys.addAll(keysets);

        for (Set<String> key : incorrectKeys) {
            correctKeys.remove(key);
        }

        return correctKeys;
    }

    /**
     * Erzeugt eine {@link Variable} aus einem {@link ContentNode} für das Initialisieren
     * der {@link #initialVariables} und für das {@link #nameToBounds}-Attribut.
     *
     * @param variableNode der {@link ContentNode}
     */
    private void constructVariable(ContentNode variableNode) {
        Variable variableItem = null;
        String variableName = (String) variableNode.getAttribute(AttributeKey.VARIABLE_NAME);
        String defaultValue = (String) variableNode.getAttribute(AttributeKey.VARIABLE_DEFAULT_VALUE);
        String minValue = (String) variableNode.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
        String maxValue = (String) variableNode.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
        String title = (String) variableNode.getAttribute(AttributeKey.TITLE);
        String respName = (String) variableNode.getAttribute(AttributeKey.RESPONSE_NAME);
        VariableType varType = (VariableType) variableNode.getAttribute(AttributeKey.VARIABLE_TYPE);

        nameToBounds.put(variableName, new VariableBounds(varType, minValue, maxValue));

        if (varType.equals(VariableType.INTEGER)) {
            variableItem = constructIntegerVariable(variableName, defaultValue, minValue, maxValue);
        } else if (varType.equals(VariableType.BOOLEAN)) {
            variableItem = new BooleanVariable(variableName, Boolean.valueOf(defaultValue));
        } else if (varType.equals(VariableType.DOUBLE)) {
            variableItem = constructDoubleVariable(variableName, defaultValue, minValue, maxValue);
        } else if (varType.equals(VariableType.STRING)) {
            variableItem = new StringVariable(variableName, defaultValue);
        }

        if (variableItem != null) {
            if (title != null) {
                variableItem.setTitle(title);
            }

            if (respName != null) {
                variableItem.setRespIdent(respName);
            }

            initialVariables.add(variableItem);
        }
    }

    /**
     * Konstruiert eine {@link DoubleVariable} mit Sub-Variablen für Minimun und Maximum des
     * Wertebereichs.
     *
     * @param variableName das Name der {@link DoubleVariable}
     * @param defaultValue der Default-Wert der Variablen
     * @param minValue     der Minimum-Wert des Wertebereichs
     * @param maxValue     der Maximum-Wert des Wertebereichs
     *
     * @return eine {@link DoubleVariable} mit vollständigen Sub-Variablen
     */
    private static Variable constructDoubleVariable(String variableName, String defaultValue, String minValue,
                                                    String maxValue) {
        Variable doubleVariable = new DoubleVariable(variableName, defaultValue);

        if (minValue != null) {
            DoubleVariable subMin = new DoubleVariable(MIN_VARIABLE_NAME, minValue);

            doubleVariable.addSubVariable(subMin);
        }

        if (maxValue != null) {
            DoubleVariable subMax = new DoubleVariable(MAX_VARIABLE_NAME, maxValue);

            doubleVariable.addSubVariable(subMax);
        }

        return doubleVariable;
    }

    /**
     * Konstruiert eine {@link IntegerVariable} mit Sub-Variablen für Minimun und Maximum des
     * Wertebereichs.
     *
     * @param variableName das Name der {@link IntegerVariable}
     * @param defaultValue der Default-Wert der Variablen
     * @param minValue     der Minimum-Wert des Wertebereichs
     * @param maxValue     der Maximum-Wert des Wertebereichs
     *
     * @return eine {@link IntegerVariable} mit vollständigen Sub-Variablen
     */
    private static Variable constructIntegerVariable(String variableName, String defaultValue, String minValue,
                                                     String maxValue) {
        Variable integerVariable = new IntegerVariable(variableName, Integer.parseInt(defaultValue));

        if (minValue != null) {
            IntegerVariable subMin = new IntegerVariable(MIN_VARIABLE_NAME, Integer.parseInt(minValue));

            integerVariable.addSubVariable(subMin);
        }

        if (maxValue != null) {
            IntegerVariable subMax = new IntegerVariable(MAX_VARIABLE_NAME, Integer.parseInt(maxValue));

            integerVariable.addSubVariable(subMax);
        }

        return integerVariable;
    }

    /**
     * Kloniert die Liste der {@link #initialVariables}.
     *
     * @return die geklonte Liste
     */
    private List<Variable> cloneVariableList() {
        List<Variable> newVars = new ArrayList<>(initialVariables.size());

        for (Variable initialVar : initialVariables) {
            newVars.add(initialVar.copy(initialVar.getName()));
        }

        return newVars;
    }

    /**
     * Ordnet ResponseOperatoren nach einem festen Gewicht ihres Typs: EQUAL vor OR vor AND,
     * alle übrigen Typen zuletzt.
     */
    private static final class ResponseOperatorComparator implements Comparator<ImmutableResponseOperator> {
        private static final Map<ResponseOperatorType, Integer> OPERATOR_WEIGHTS =
                new EnumMap<>(ResponseOperatorType.class);
        private static final int DEFAULT_WEIGHT = 10;

        static {
            OPERATOR_WEIGHTS.put(ResponseOperatorType.EQUAL, 1);
            OPERATOR_WEIGHTS.put(ResponseOperatorType.OR, 2);
            OPERATOR_WEIGHTS.put(ResponseOperatorType.AND, 3);
        }

        @Override
        public int compare(final ImmutableResponseOperator a, final ImmutableResponseOperator b) {
            Integer thisWeight = OPERATOR_WEIGHTS.get(a.getResponseOperatorType());
            Integer otherWeight = OPERATOR_WEIGHTS.get(b.getResponseOperatorType());

            if (thisWeight == null) {
                thisWeight = DEFAULT_WEIGHT;
            }

            if (otherWeight == null) {
                otherWeight = DEFAULT_WEIGHT;
            }

            return thisWeight.compareTo(otherWeight);
        }
    }
}
