/*
 * Tests the JavaFX IMC form by starting the toolkit once, building a fresh Main window before each
 * test and hiding it afterwards. Every interaction goes through fx, which runs the work on the FX
 * application thread and waits for it. type fills both fields, calculer also fires the button, and
 * cell finds nodes by their GridPane column and row. Results are read from the Text at column 1,
 * row 4, checking its text and its fill colour.
 */
package imc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MainTest {

    private Stage stage;

    @BeforeAll
    static void startToolkit() {
        // Platform.startup throws if the toolkit is already running, so it is called only once for
        // the whole class.
        Platform.startup(() -> { });
        // With implicit exit left on, hiding the last stage in close could end the FX thread, and
        // later fx calls would then time out.
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    void open() throws Exception {
        // The Stage must be created on the FX thread, so the window is built inside fx.
        stage = fx(() -> {
            Stage window = new Stage();
            new Main().start(window);
            return window;
        });
    }

    @AfterEach
    void close() throws Exception {
        fx(() -> { stage.hide(); return null; });
    }

    @Test
    void startShowsTheForm() throws Exception {
        assertEquals("Calcul IHM", stage.getTitle());
        assertEquals("Poids(kg) : ", ((Labeled) cell(0, 1)).getText());
        assertEquals("Taille(cm) : ", ((Labeled) cell(0, 2)).getText());
        assertEquals("Calculer", ((Labeled) cell(1, 3)).getText());
        assertEquals("Votre IMC : ", ((Labeled) cell(0, 4)).getText());
        assertEquals("Informations", ((Labeled) cell(1, 5)).getText());
    }

    @Test
    void calculerCutsTheImcToOneDecimal() throws Exception {
        // 70 / 1.75² = 22.857…, shown as 22.8, so the value is cut rather than rounded.
        calculer("70", "175");
        assertEquals("22.8", result().getText());
        assertEquals(Color.GREEN, result().getFill());
        calculer("64", "160");
        // 64 / 1.6² is exactly 25.0 and is shown orange, so 25 falls in the orange band, not the
        // green one.
        assertEquals("25.0", result().getText());
        assertEquals(Color.ORANGE, result().getFill());
    }

    @Test
    void calculerColoursEachBand() throws Exception {
        // A height of 100 cm is 1 m, so the IMC equals the weight; 24.99 shows as 24.9 and is
        // still green.
        String[][] bands = {{"18", "18.0"}, {"24.99", "24.9"}, {"29", "29.0"}, {"35", "35.0"}, {"40", "40.0"}};
        Color[] colours = {Color.CYAN, Color.GREEN, Color.ORANGE, Color.RED, Color.DARKRED};
        for (int i = 0; i < bands.length; i++) {
            calculer(bands[i][0], "100");
            assertEquals(bands[i][1], result().getText());
            assertEquals(colours[i], result().getFill());
        }
    }

    @Test
    void zeroOrNegativeValuesShowNothingNew() throws Exception {
        calculer("70", "175");
        // A zero weight or height opens no alert and leaves the earlier 22.8 in place.
        for (String[] values : new String[][] {{"0", "175"}, {"70", "0"}}) {
            type(values[0], values[1]);
            assertNull(alertAfter((Button) cell(1, 3)));
            assertEquals("22.8", result().getText());
        }
    }

    @Test
    void emptyOrLettersOpenTheErrorAlert() throws Exception {
        for (String[] values : new String[][] {{"", "175"}, {"70", "abc"}}) {
            type(values[0], values[1]);
            DialogPane alert = alertAfter((Button) cell(1, 3));
            assertEquals("Valeur non renseignée", ((Stage) alert.getScene().getWindow()).getTitle());
            assertEquals("Vous avez laissé un champ libre", alert.getContentText());
            // Hiding the alert lets its showAndWait return, so the next loop pass starts with no
            // dialog open.
            fx(() -> { alert.getScene().getWindow().hide(); return null; });
        }
    }

    @Test
    void informationsThenRetourKeepsTheForm() throws Exception {
        Scene form = stage.getScene();
        calculer("70", "175");
        fx(() -> { ((Button) cell(1, 5)).fire(); return null; });
        // cell now reads the new scene's root, which must also be a GridPane.
        assertEquals("Informations sur votre IMC", ((Text) cell(0, 0)).getText());
        Button retour = (Button) cell(1, 6);
        assertEquals("Retour", retour.getText());
        fx(() -> { retour.fire(); return null; });
        // Retour puts back the same Scene object, which is why the typed values and the result are
        // still there.
        assertSame(form, stage.getScene());
        assertEquals("70", ((TextField) cell(1, 1)).getText());
        assertEquals("175", ((TextField) cell(1, 2)).getText());
        assertEquals("22.8", result().getText());
    }

    private Node cell(int column, int row) {
        // The indexes are unboxed for the == comparison, so every child needs both a column and a
        // row index set; orElseThrow fails when no node sits in that cell.
        return ((GridPane) stage.getScene().getRoot()).getChildren().stream()
                .filter(node -> GridPane.getColumnIndex(node) == column && GridPane.getRowIndex(node) == row)
                .findFirst().orElseThrow();
    }

    private Text result() {
        return (Text) cell(1, 4);
    }

    private void type(String poids, String taille) throws Exception {
        fx(() -> {
            ((TextField) cell(1, 1)).setText(poids);
            ((TextField) cell(1, 2)).setText(taille);
            return null;
        });
    }

    private void calculer(String poids, String taille) throws Exception {
        type(poids, taille);
        fx(() -> { ((Button) cell(1, 3)).fire(); return null; });
    }

    // The alert's showAndWait runs a nested event loop, which also runs the lookup queued after the click.
    private static DialogPane alertAfter(Button button) throws Exception {
        Platform.runLater(button::fire);
        // Returns null when no dialog window is open, which is what the zero-value test expects.
        return fx(() -> Window.getWindows().stream()
                .filter(window -> window.getScene().getRoot() instanceof DialogPane)
                .map(window -> (DialogPane) window.getScene().getRoot())
                .findFirst().orElse(null));
    }

    private static <T> T fx(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        Platform.runLater(task);
        // Waits at most 10 seconds; an exception thrown by work comes back wrapped in an
        // ExecutionException.
        return task.get(10, TimeUnit.SECONDS);
    }
}
