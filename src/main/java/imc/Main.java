/*
 * Builds a two-screen body mass index calculator in a single JavaFX window. The input screen reads
 * weight in kilograms and height in centimetres, then shows the index truncated to one decimal and
 * coloured by band. The information screen lists the same bands in the same colours. The two
 * buttons swap scenes on the one stage, and both scenes are built once in start and reused.
 */
package imc;

import java.math.BigDecimal;
import java.math.MathContext;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Stage;

/**
 * All state lives in local variables of start; the button handlers capture them as effectively
 * final locals.
 */
public class Main extends Application {

    @Override
    public void start(Stage primaryStage) throws Exception {
        primaryStage.setTitle("Calcul IHM");

        //GRID
        GridPane pane = new GridPane();
        pane.setAlignment(Pos.TOP_CENTER);
        pane.setVgap(30);
        pane.setHgap(30);
        pane.setPadding(new Insets(25, 25, 25, 25));

        //TITRE
        Text title = new Text("Entrez votre poids et votre taille");
        title.setFont(Font.font("MODENA", FontWeight.THIN, 20));
        // Spanning two columns lets the title sit above both the label column and the field
        // column.
        pane.add(title, 0, 0, 2, 1);

        //TEXT PREF POIDS
        Label labelPoids = new Label("Poids(kg) : ");
        pane.add(labelPoids, 0, 1);

        //BOITE DE TEXTE POIDS
        TextField champPoids = new TextField();
        pane.add(champPoids, 1, 1);

        //TEXT PREF TAILLE
        Label labelTaille = new Label("Taille(cm) : ");
        pane.add(labelTaille, 0, 2);

        //BOITE DE TEXTE TAILLE
        TextField champTaille = new TextField();
        pane.add(champTaille, 1, 2);

        //BOUTON CALCUL
        Button bt = new Button("Calculer");
        pane.add(bt, 1, 3);


        //RESTE
        Text result = new Text();
        pane.add(result, 1, 4);
        Label labRes = new Label("Votre IMC : ");
        pane.add(labRes, 0, 4);


        //NEW SCENE
        Button IMC = new Button("Informations");
        pane.add(IMC, 1, 5);


        // Parses both fields, converts the height to metres, computes weight divided by height
        // squared, truncates the result, then sets its text and colour.
        bt.setOnAction(event -> {
            //renvoie une exception si le caractère n'est pas compatible
            try {
                double poids = Double.parseDouble(champPoids.getText());
                // Dividing by 100 turns centimetres into metres, so 175 becomes 1.75.
                double taille = Double.parseDouble(champTaille.getText()) / 100;
                // This runs before the sign check; when either value is zero or negative, the
                // result is dropped and the previous text stays on screen.
                double imc = poids / (taille * taille);

                //pas d'affichage si une valeur est nulle ou négative
                if ((poids > 0) && (taille > 0)) {
                    //Permet d'avoir une décimale maximum
                    // 15 significant digits drop the division's floating-point error before the cut:
                    // 64 kg and 160 cm give 25.0, not 24.9.
                    BigDecimal bd = new BigDecimal(imc, new MathContext(15));
                    // For 70 kg and 175 cm, 70 / 3.0625 is 22.857142857142858, which truncates to
                    // 22.8 rather than rounding to 22.9.
                    bd = bd.setScale(1, BigDecimal.ROUND_DOWN);
                    imc = bd.doubleValue();

                    // Double.toString always keeps at least one decimal, so a whole value shows as
                    // "25.0".
                    result.setText(Double.toString(imc));
                    result.setFont(Font.font("MODENA", FontWeight.BOLD, 15));

                    // Bands are tested on the truncated value, so a raw 24.99 shows as 24.9 in
                    // green. An exact 25.0 falls to orange. These colours must stay in step with
                    // the legend on the information scene.
                    if(imc < 18.5) {
                        result.setFill(Color.CYAN);
                    }
                    else if(imc < 25) {
                        result.setFill(Color.GREEN);
                    }
                    else if(imc < 30) {
                        result.setFill(Color.ORANGE);
                    }
                    else if(imc < 40) {
                        result.setFill(Color.RED);
                    }
                    else if(imc >= 40) {
                        result.setFill(Color.DARKRED);
                    }
                }
            } catch(NumberFormatException e) {
                // Any text parseDouble rejects reaches this point, not only an empty field.
                // showAndWait blocks until the alert is closed, and the result text is left
                // unchanged.
                Alert empty = new Alert(Alert.AlertType.ERROR);
                empty.setTitle("Valeur non renseignée");
                empty.setContentText("Vous avez laissé un champ libre");
                empty.showAndWait();
            }
        });

        //NEW SCENE
        GridPane tab = new GridPane();
        tab.setAlignment(Pos.TOP_CENTER);
        tab.setVgap(30);
        tab.setHgap(30);
        tab.setPadding(new Insets(25, 25, 25, 25));
        // The scene is created once and reused on every click, so the legend is never rebuilt.
        Scene info = new Scene(tab, 400, 400);

        Text infoTitle = new Text("Informations sur votre IMC");
        infoTitle.setFont(Font.font("MODENA", FontWeight.THIN, 20));
        tab.add(infoTitle, 0, 0, 2, 1);

        Text sousPoids = new Text("IMC < 18,5 : ");
        Text sousPoids2 = new Text(" Vous êtes en sous-poids");
        sousPoids.setFont(Font.font("MODENA", FontWeight.SEMI_BOLD, 15));
        sousPoids2.setFont(Font.font("MODENA", FontWeight.BOLD, 15));
        sousPoids2.setFill(Color.CYAN);
        tab.add(sousPoids, 0, 1);
        tab.add(sousPoids2, 1, 1);

        // Each legend row puts the range in column 0 and the verdict in column 1, filled with the
        // matching result colour.
        Text normal = new Text("18.5 < IMC < 25 : ");
        Text normal2 = new Text(" Vous avez un poids normal");
        normal.setFont(Font.font("MODENA", FontWeight.SEMI_BOLD, 15));
        normal2.setFont(Font.font("MODENA", FontWeight.BOLD, 15));
        normal2.setFill(Color.GREEN);
        tab.add(normal, 0, 2);
        tab.add(normal2, 1, 2);

        Text surPoids = new Text("25 < IMC < 30 : ");
        Text surPoids2 = new Text(" Vous êtes en sur-poids");
        surPoids.setFont(Font.font("MODENA", FontWeight.SEMI_BOLD, 15));
        surPoids2.setFont(Font.font("MODENA", FontWeight.BOLD, 15));
        surPoids2.setFill(Color.ORANGE);
        tab.add(surPoids, 0, 3);
        tab.add(surPoids2, 1, 3);

        Text obese = new Text("30 < IMC < 40 : ");
        Text obese2 = new Text(" Vous souffrez d'obésité");
        obese.setFont(Font.font("MODENA", FontWeight.SEMI_BOLD, 15));
        obese2.setFont(Font.font("MODENA", FontWeight.BOLD, 15));
        obese2.setFill(Color.RED);
        tab.add(obese, 0, 4);
        tab.add(obese2, 1, 4);

        Text morbide = new Text("IMC > 40 : ");
        Text morbide2 = new Text(" Vous souffrez d'obésité morbide");
        morbide.setFont(Font.font("MODENA", FontWeight.SEMI_BOLD, 15));
        morbide2.setFont(Font.font("MODENA", FontWeight.BOLD, 15));
        morbide2.setFill(Color.DARKRED);
        tab.add(morbide, 0, 5);
        tab.add(morbide2, 1, 5);

        // Only the scene is swapped, so the input fields keep their contents when the user
        // returns.
        IMC.setOnAction(event -> {
            primaryStage.setScene(info);
        });

        tab.setBackground(new Background(new BackgroundFill(Color.LIGHTCYAN, CornerRadii.EMPTY, Insets.EMPTY)));


        //FONCTION RETOUR
        Scene scene = new Scene(pane, 400, 350);
        Button retour = new Button("Retour");
        // Row 6 places the button below the five legend rows.
        tab.add(retour, 1, 6);

        retour.setOnAction(event -> {
            primaryStage.setScene(scene);
        });

        pane.setBackground(new Background(new BackgroundFill(Color.LIGHTCYAN, CornerRadii.EMPTY, Insets.EMPTY)));

        // The input screen is shown first.
        primaryStage.setScene(scene);
        primaryStage.show();
    }


    public static void main(String[] args) {
        // launch creates an instance of Main and calls start on the JavaFX application thread.
        launch(Main.class, args);
    }
}
