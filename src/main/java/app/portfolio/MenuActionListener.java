/*
 * Click listener that runs one Menu action, chosen by the code fixed at construction. Codes 1 and
 * 3 copy each portfolio's database file into the public Downloads directory, using
 * PortfolioPrefs.listPortfolioNames for the file names. Code 3 then attaches those copies to an
 * email. Code 2 copies files named Valores, Valores1, Valores2 and so on from Downloads back into
 * the database path and registers each extra portfolio. The other codes copy the device id, send
 * feedback, open the store page, share the app, call followUs, or leave to the home screen. Errors
 * become Toasts and never reach the caller.
 */
package app.portfolio;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import ibex.creamun.com.Menu;
import ibex.creamun.com.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public final class MenuActionListener implements View.OnClickListener {

    public final int action;
    public final Menu menu;

    public MenuActionListener(Menu activity, int action) {
        this.action = action;
        this.menu = activity;
    }

    @Override
    public final void onClick(View view) {

        // Codes above 7, or negative codes, fall to the default branch, which closes the menu and
        // shows the home screen.
        switch (this.action) {

            case 0:
                ClipboardManager clipboard = (ClipboardManager) this.menu.getSystemService("clipboard");
                // Reads the Settings.Secure android_id string and puts it on the clipboard as
                // plain text.
                ClipData clip = ClipData.newPlainText("simple text", Settings.Secure.getString(this.menu.getContentResolver(), "android_id"));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this.menu, "Copiado", 0).show();
                break;

            case 1:
                Menu menu = this.menu;
                try {
                    // Every file operation below uses the public Downloads directory, so backup,
                    // email and restore all read and write the same place.
                    File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                    // If Downloads is not writable, nothing is copied and a single ERROR Toast is
                    // shown.
                    if (sd.canWrite()) {
                        ArrayList<String> ficheros = new ArrayList<String>();
                        ficheros = PortfolioPrefs.listPortfolioNames(menu);
                        for (int i = 0; i < ficheros.size(); i++) {
                            String backupFichero = ficheros.get(i);
                            // Each portfolio name is both the database name and the backup file
                            // name, so the database "Valores" becomes Downloads/Valores.
                            File currentDB = menu.getDatabasePath(ficheros.get(i));
                            File backupDB = new File(sd, backupFichero);

                            if (currentDB.exists()) {
                                // try-with-resources closes both channels even if transferFrom
                                // throws. The exception still reaches the outer catch, which stops
                                // the loop at that file.
                                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                                        FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                                    dst.transferFrom(src, 0, src.size());
                                }
                                // An OK Toast is shown for each copied database, so three
                                // portfolios give three Toasts.
                                Toast.makeText(menu.getBaseContext(), "OK", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(menu, "ERROR", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(menu.getBaseContext(), "ERROR", Toast.LENGTH_LONG).show();
                }
                break;

            case 2:
                Menu menu2 = this.menu;
                try {
                    File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                    // Files are checked in order Valores, Valores1 … Valores99, and the loop stops
                    // at the first missing file. With Valores and Valores1 present but no
                    // Valores2, two databases are restored and i = 2 ends the loop.
                    for (int i = 0; i < 100; i++) {
                        String nombreDB = "Valores";
                        if (i != 0) {
                            nombreDB = "Valores" + i;
                        }
                        String backupFichero = nombreDB;
                        File currentDB = menu2.getDatabasePath(nombreDB);
                        File backupDB = new File(sd, backupFichero);

                        // A missing local database is created through PortfolioDbHelper before the
                        // loop checks whether a backup exists for it.
                        if (!currentDB.exists()) {
                            PortfolioDbHelper dbHmey = new PortfolioDbHelper(menu2, nombreDB);
                            dbHmey.getReadableDatabase();
                        }

                        if (!backupDB.exists()) {
                            break;
                        }
                        // The backup overwrites the local database file from byte 0 with the
                        // backup's full size.
                        try (FileChannel src = new FileInputStream(backupDB).getChannel();
                                FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                            dst.transferFrom(src, 0, src.size());
                        }
                        // Index 0 is the main portfolio and is not registered. Each later restored
                        // file i adds a portfolio named "Cartera i" through
                        // PortfolioPrefs.addPortfolio, so Valores2 adds "Cartera 2".
                        if (i > 0) {
                            PortfolioPrefs.addPortfolio(menu2, "Cartera " + i);
                        }
                        Toast.makeText(menu2.getBaseContext(), "OK", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(menu2.getBaseContext(), "ERROR", Toast.LENGTH_LONG).show();
                }
                break;

            case 3: //BACKUP EMAIL
                Menu menu3 = this.menu;
                try {
                    File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // The recipient list and subject are empty, so the user fills them in within
                    // the chosen email app.
                    String[] to = {};
                    String asunto = "";
                    String msj = "En este email se encuentra adjunto el fichero de copia de seguridad de su cartera con el nombre 'Valores'. En caso de tener múltiples carteras además del archivo anterior tendrá un fichero por cada cartera con el nombre: Valores1, Valores2,...Para importar su cartera en otro teléfono: \n\n1) Abra este email en dicho teléfono y descargue los ficheros. Normalmente se guardan en la carpeta 'Download'.\n2) Pulse la opción de 'Restaurar Copia Seguridad' en la app. (Configuración -> Restaurar Copia Seguridad'\n3) Compruebe que las carteras se han migrado correctamente, en caso contrario, los fichero podrían encontrarse en una cartera diferente a 'Download',en tal caso debe moverlos a dicha carpeta usando un administrador de archivos como 'Astro' y repetir el paso 2).";
                    Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, asunto);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, msj);
                    emailIntent.setType("message/rfc822");
                    // If Downloads is not writable, no chooser opens and no Toast is shown.
                    if (sd.canWrite()) {
                        ArrayList<String> ficheros = new ArrayList<String>();
                        ficheros = PortfolioPrefs.listPortfolioNames(menu3);
                        ArrayList<Uri> attachements = new ArrayList<Uri>();

                        for (int h = 0; h < ficheros.size(); h++) {

                            String backupFichero = ficheros.get(h);

                            File currentDB = menu3.getDatabasePath(ficheros.get(h));
                            File backupDB = new File(sd, backupFichero);

                            // This copy step matches the backup case and refreshes each file
                            // before it is attached.
                            if (currentDB.exists()) {
                                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                                        FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                                    dst.transferFrom(src, 0, src.size());
                                }

                                Toast.makeText(menu3.getBaseContext(), "OK", Toast.LENGTH_LONG).show();
                            }
                            // The file URI is attached even when no database existed to copy, so
                            // the attachment list always has one entry per listed name.
                            attachements.add(Uri.fromFile(backupDB));
                        }
                        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachements);
                        // The chooser is started for a result with request code 1, so Menu
                        // receives the outcome through its result callback.
                        menu3.startActivityForResult(Intent.createChooser(emailIntent, "Email App:"), 1);
                    }
                } catch (Exception e) {
                    Toast.makeText(menu3.getBaseContext(), "ERROR", Toast.LENGTH_LONG).show();
                }
                break;

            case 4:
                String aEmailList[] = {"feedback@app.example"};
                // The subject adds the app_name string resource between "Feedback " and " -
                // Android".
                String subject = "Feedback " + this.menu.getResources().getString(R.string.app_name) + " - Android";

                Intent mailIntent;
                mailIntent = new Intent(android.content.Intent.ACTION_SEND);
                mailIntent.setType("text/plain");
                mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
                mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

                this.menu.startActivity(Intent.createChooser(mailIntent, "Email.."));
                break;

            case 5:

                String link = "market://details?id=" + this.menu.getApplicationContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                this.menu.startActivity(intent);
                break;

            case 6:
                Menu menu5 = this.menu;
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "IBEX. Bolsa y Cartera de valores - https://play.google.com/store/apps/details?id=ibex.creamun.com");
                sendIntent.setType("text/plain");
                // The chooser title comes from the share string resource.
                menu5.startActivity( Intent.createChooser(sendIntent, menu5.getString(R.string.share)));
                break;

            case 7:
                // The view argument is passed as null, so followUs must not rely on it.
                this.menu.followUs(null);
                break;

            default:
                // The menu is finished first. The HOME category intent then takes the user to the
                // launcher instead of an earlier screen of the app.
                this.menu.finish();
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                this.menu.startActivity(homeIntent);
        }
    }
}
